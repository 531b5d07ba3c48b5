/*
 * Drives the scan screen end to end. Each test encodes a text into a QR image file and feeds that
 * file to the screen's ZXingView decoder. It then checks which activity the decoded text starts
 * and with which extras. The started intent is often handed to start() to open the target screen,
 * so the path runs from decoded text, through routing, to that screen's server calls. Every test
 * logs in first, and the coupon test adds a record to the server before its second scan.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.content.Intent
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.ui.common.ScanErrorAct
import ink.aizs.apps.zsy.person.ui.home.coupon.ScanCouponDetailAct
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Scanning a QR code (the camera's picture decoded by zxing) and where each kind of code leads. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest : ServerTest() {

    /**
     * Renders the text as a QR PNG of at least 300x300 in a temp file and returns its path, the
     * form decodeQRCode takes here. Each module of the BitMatrix becomes one pixel, black (0)
     * where the bit is set and white (0xFFFFFF) where it is clear.
     */
    private fun qr(text: String): String {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val img = BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until m.width) for (y in 0 until m.height) img.setRGB(x, y, if (m[x, y]) 0 else 0xFFFFFF)
        val f = File.createTempFile("qrcode", ".png")
        ImageIO.write(img, "png", f)
        return f.path
    }

    /**
     * Opens a fresh ScanAct for every scan, so the last started intent is the one the decoded text
     * produced. The !! fails the test if decoding led nowhere.
     */
    private fun scan(text: String): Intent {
        val act = start(ScanAct::class.java)
        act.findViewById<ZXingView>(R.id.zxingview).decodeQRCode(qr(text))
        return nextStarted()!!
    }

    @Test
    fun aPickupCodeOpensTheOrder_aForeignCodeShowsItsText() {
        login()
        // A pickup code and a second code joined by a comma route to the order screen. The text is
        // split at the comma into the pickupCode and code extras, and class is tagged as scan.
        val order = scan("10P123,C456")
        assertEquals(OrderDetailAct::class.java.name, order.component!!.className)
        assertEquals("10P123", order.getStringExtra("pickupCode"))
        assertEquals("C456", order.getStringExtra("code"))
        assertEquals("scan", order.getStringExtra("class"))

        // A URL matches no pattern, so the raw text goes to the error screen, which displays it in
        // scan_result.
        val other = scan("https://example.com/x")
        assertEquals(ScanErrorAct::class.java.name, other.component!!.className)
        val shown = start(ScanErrorAct::class.java, other)
        assertEquals("https://example.com/x", shown.findViewById<TextView>(R.id.scan_result).text.toString())
    }

    @Test
    fun aCodeStartingWith10ButNoPickupPairShowsItsText() {
        login()
        // This starts with 10 like a pickup code but has no comma. It is not split and falls to
        // the error screen with the whole text as scan_result.
        val other = scan("1012345678")
        assertEquals(ScanErrorAct::class.java.name, other.component!!.className)
        assertEquals("1012345678", other.getStringExtra("scan_result"))
    }

    @Test
    fun aCouponCodeTheShopDoesNotKnowShowsTheServersAnswer() {
        login()
        // A code starting with 11 routes to the coupon detail screen even though no such coupon
        // exists. The lookup then fails on the server, and the screen toasts the server's message.
        val coupon = scan("11000999")
        assertEquals(ScanCouponDetailAct::class.java.name, coupon.component!!.className)
        assertEquals("11000999", coupon.getStringExtra("code"))
        start(ScanCouponDetailAct::class.java, coupon)
        waitFor("the answer") { toast() == "数据不存在" }

        server.addRecord("13800000001", "ysb/m/yhj", """{"code":"11000123","name":"满100减10","type":1,"amount":10,"status":1}""")   // a customer's coupon
        // The same kind of scan now finds the added record. The detail shows the coupon's name and
        // offers the write-off button, whose label changes only after the server confirms.
        val held = start(ScanCouponDetailAct::class.java, scan("11000123"))
        waitFor("the coupon") { held.findViewById<TextView>(R.id.coupon_type).text.toString() == "满100减10" }
        assertEquals("确认核销", held.findViewById<TextView>(R.id.button_mid).text.toString())
        held.findViewById<TextView>(R.id.button_mid).performClick()
        waitFor("the write-off") { toast() == "核销成功" && held.findViewById<TextView>(R.id.button_mid).text.toString() == "已核销" }
    }
}
