package ink.aizs.apps.zsy.probe

import android.app.Activity
import android.content.Intent
import ink.aizs.apps.zsy.ServerTest
import org.junit.Test
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class ProbeTest : ServerTest() {
    val names = """
group.home.moment.FqAct group.home.purchase.PurGysAct group.home.purchase.PurScanAct group.home.purchase.PurShcAct
group.home.purchase.PurchaseGoodsAct group.home.purchase.PurchaseGoodsSearchAct group.home.purchase.PurOrderConfirmAct
group.home.sales.SalesNewReceiveAct group.home.sales.SalesScanAct group.home.sales.SalesSkuSearchAct
person.ui.Act person.ui.drainage.WorkOffAct person.ui.drainage.model.ModelDetailAct
person.ui.home.goods.spec.SpecsAct person.ui.home.group_buy.GroupBuyAct person.ui.home.group_buy.GroupBuyAddAct person.ui.home.group_buy.GroupDetailDetailAct
person.ui.home.hbtk.HbkDetailAct person.ui.home.hbtk.HbtkAct person.ui.home.hbtk.HbtkAddAct person.ui.home.hbtk.HbtkDisAct
person.ui.home.open_bill.OpenBillAct person.ui.home.open_bill.OpenBillFailAct person.ui.home.open_bill.OpenBillOrderPostAct person.ui.home.open_bill.OpenBillSuccessAct person.ui.home.open_bill.OpenBillWaterAct
person.ui.home.pptg.PptgAct person.ui.home.pptg.PptgAddAct person.ui.home.pptg.PptgDetailAct person.ui.home.pptg.PptgListAct
person.ui.home.seckill.SeckillAct person.ui.home.seckill.SeckillAddAct person.ui.home.seckill.SeckillDetailAct
person.ui.home.tktc.IndustryAct person.ui.home.tktc.PackageAct person.ui.home.tktc.PackageAddAct person.ui.home.tktc.PackageDetailAct person.ui.home.tktc.PackageDetailMyAct
person.ui.home.tktc.PackageDetailMyOrderDetailAct person.ui.home.tktc.PackageDetailMyPackageAct person.ui.home.tktc.PackageEditAct person.ui.home.tktc.PortraitAct
person.ui.home.xj.XjCrmAct person.ui.my.AuditFailAct person.ui.my.AuditingAct person.ui.my.CapitalAct person.ui.my.CheckOutAct person.ui.my.ProxyAuditingAct
person.ui.my.QSGuideAct person.ui.my.WithdrawAct person.ui.my.WithdrawDetailAct person.ui.my.WaterBillAct person.ui.my.QSGuideFBusAct person.ui.my.QSGuideTypeAct
person.ui.my.WithdrawRecordAct person.ui.my.BillDetailAct person.ui.my.purchase.PurchaseAct person.ui.my.purchase.PurchaseDetailAct
person.ui.work.kcpd.KcpdCheckingAct person.ui.work.kcpd.KcpdSkuAct
person.ui.home.bargin.BarginAct person.ui.home.bargin.BarginAddAct person.ui.home.bargin.BarginDetailAct person.ui.home.bargin.BarginHisAct
person.ui.home.cjtg.CjtkAct person.ui.home.cjtg.CjtkEditAct person.ui.home.cjtg.CjtkListAct person.ui.home.goods.GoodsAct person.ui.home.tkyh.TkyhAct
person.ui.home.tytc.ExpPackageAddAct person.ui.home.tytc.ExperienceAct
""".trim().split(Regex("\\s+"))

    @Test
    fun probe() {
        login()
        val only = System.getProperty("probe.only")
        val fails = mutableListOf<String>()
        for (n in names) {
            if (only != null && !n.endsWith(only)) continue
            val cls = Class.forName("ink.aizs.apps.zsy.$n") as Class<Activity>
            val i = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", "1")
            try {
                Robolectric.buildActivity(cls, i).setup()
                repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(15) }
                println("PROBE OK $n")
            } catch (e: Throwable) {
                val sw = java.io.StringWriter(); e.printStackTrace(java.io.PrintWriter(sw))
                println("PROBE FAIL $n: " + sw.toString().lines().take(25).joinToString("\n"))
                fails += n
            }
        }
        println("PROBE FAILS: $fails")
    }
}
