/*
 * Carries an edition configuration: an edition name and code, a base price, an app id, a
 * background image path, two string lists of rights and their descriptions, and a list of
 * PriceStructureBean tiers that each describe one purchasable package. Every value, including
 * prices and counts, is kept as a String, except each tier's select flag. The class only stores
 * and returns what it is given.
 */
package ink.aizs.apps.zsy.person.data.bean.other;

import java.util.List;

public class ConfJson {


    /**
     * edition : 免费版
     * rights : []
     * rightsDesc : ["描述"]
     * basePrice : 15.00
     * editionCode : 1
     * wxAppId : YOUR_WX_APP_ID
     * bgUrl : upload/saas/other/sys_background.png
     * priceStructure : [{"description":"基础版","itemDesc":"同事：3个\n商品数：500个\n仓库数：2个","productId":"81","smsGift":"50","tieredLevel":"普通版","totalPrice":"199.00","tradePrice":"10.00","validTime":"360","wxLongUrl":"upload/saas/other/wx/wx81Long.jpeg","wxQrcodePath":"upload/saas/other/wx/wx81.jpeg","wxShortUrl":"upload/saas/other/wx/wx81Short.jpeg","select":false}]
     */

    private String edition;
    /**
     * Prices are text such as "15.00", so any arithmetic needs parsing first. Text that is not a
     * number fails at that parse, not when it is set here.
     */
    private String basePrice;
    /**
     * editionCode is also text ("1" in the sample), so comparing it with an int needs a
     * conversion.
     */
    private String editionCode;
    private String wxAppId;
    /**
     * In the sample this is a relative path with no scheme or host, so it must be joined to a base
     * address before it can be loaded.
     */
    private String bgUrl;
    /**
     * Both lists are stored and returned by reference, so changes made through a getter's result
     * show up in this object, and either list is null if never set. The lists are independent and
     * nothing keeps them the same length: in the sample, rights is empty while rightsDesc has one
     * entry.
     */
    private List<String> rights;
    private List<String> rightsDesc;
    /**
     * Holds the tiers in the order they were supplied and is null until set. Changing select on an
     * element changes the tier held here, not a copy.
     */
    private List<PriceStructureBean> priceStructure;

    public String getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getEditionCode() {
        return editionCode;
    }

    public void setEditionCode(String editionCode) {
        this.editionCode = editionCode;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public List<PriceStructureBean> getPriceStructure() {
        return priceStructure;
    }

    public void setPriceStructure(List<PriceStructureBean> priceStructure) {
        this.priceStructure = priceStructure;
    }

    public List<String> getRights() {
        return rights;
    }

    public void setRights(List<String> rights) {
        this.rights = rights;
    }

    public List<String> getRightsDesc() {
        return rightsDesc;
    }

    public void setRightsDesc(List<String> rightsDesc) {
        this.rightsDesc = rightsDesc;
    }

    /**
     * One tier of the price list: display texts, prices, a product id, gift and validity values,
     * three image paths and a select flag, with no behaviour beyond getters and setters.
     */
    public static class PriceStructureBean {
        /**
         * description : 基础版
         * itemDesc : 同事：3个
         * 商品数：500个
         * 仓库数：2个
         * productId : 81
         * smsGift : 50
         * tieredLevel : 普通版
         * totalPrice : 199.00
         * tradePrice : 10.00
         * validTime : 360
         * wxLongUrl : upload/saas/other/wx/wx81Long.jpeg
         * wxQrcodePath : upload/saas/other/wx/wx81.jpeg
         * wxShortUrl : upload/saas/other/wx/wx81Short.jpeg
         * select : false
         */

        private String description;
        /**
         * itemDesc packs several lines into one string separated by newline characters, as the
         * sample's "\n" shows. A view showing it must allow multiple lines or split on the
         * newline.
         */
        private String itemDesc;
        /**
         * In the sample, the three image paths embed the same value as productId (81), but nothing
         * here keeps them in step if one of them changes.
         */
        private String productId;
        private String smsGift;
        private String tieredLevel;
        private String totalPrice;
        private String tradePrice;
        /**
         * Number-like values such as smsGift "50" and validTime "360" are strings too, so they
         * need parsing before they can be used as numbers.
         */
        private String validTime;
        private String wxLongUrl;
        private String wxQrcodePath;
        private String wxShortUrl;
        /**
         * The only non-String field of a tier. It defaults to false, and setSelect can flip it on
         * a tier already held in the list without rebuilding the list.
         */
        private boolean select;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getItemDesc() {
            return itemDesc;
        }

        public void setItemDesc(String itemDesc) {
            this.itemDesc = itemDesc;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getSmsGift() {
            return smsGift;
        }

        public void setSmsGift(String smsGift) {
            this.smsGift = smsGift;
        }

        public String getTieredLevel() {
            return tieredLevel;
        }

        public void setTieredLevel(String tieredLevel) {
            this.tieredLevel = tieredLevel;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getTradePrice() {
            return tradePrice;
        }

        public void setTradePrice(String tradePrice) {
            this.tradePrice = tradePrice;
        }

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }

        public String getWxLongUrl() {
            return wxLongUrl;
        }

        public void setWxLongUrl(String wxLongUrl) {
            this.wxLongUrl = wxLongUrl;
        }

        public String getWxQrcodePath() {
            return wxQrcodePath;
        }

        public void setWxQrcodePath(String wxQrcodePath) {
            this.wxQrcodePath = wxQrcodePath;
        }

        public String getWxShortUrl() {
            return wxShortUrl;
        }

        public void setWxShortUrl(String wxShortUrl) {
            this.wxShortUrl = wxShortUrl;
        }
    }
}
