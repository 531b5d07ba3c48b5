/*
 * Models a response carrying an integer status and a list of rows, where each row holds text
 * fields, two string lists and a list of nested price entries. The nesting runs PayBean to
 * RowsBean to PriceStructureBean, and a reader walks it top-down. Nothing here initialises the
 * lists, so each one needs a null check before use. All members are plain accessors with no checks
 * or derived values.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.pay;

import java.util.List;

public class PayBean {

    /**
     * This is a primitive int, so if it is never set it reads as 0, the same as an explicit 0.
     */
    private int status;
    /**
     * The field holds the caller's list reference directly and is null until setRows is called.
     * Iterating getRows() on an unfilled bean without a null check throws NullPointerException.
     */
    private List<RowsBean> rows;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        /**
         * basePrice is a String rather than a number, so comparing or summing prices needs parsing
         * first; lexical comparison would rank "9" above "10".
         */
        private String basePrice;
        private String bgUrl;
        private String edition;
        private String editionCode;
        /**
         * rights and rightsDesc are separate lists. No code here keeps their sizes equal or pairs
         * index i of one with index i of the other.
         */
        private List<String> rights;
        private List<String> rightsDesc;
        private String wxAppId;
        /**
         * Each row carries its own price list, which may be null or empty since nothing here fills
         * it.
         */
        private List<PriceStructureBean> priceStructure;

        public String getEdition() {
            return edition;
        }

        public void setEdition(String edition) {
            this.edition = edition;
        }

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

        public String getWxAppId() {
            return wxAppId;
        }

        public void setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
        }

        public String getEditionCode() {
            return editionCode;
        }

        public void setEditionCode(String editionCode) {
            this.editionCode = editionCode;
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

        public List<PriceStructureBean> getPriceStructure() {
            return priceStructure;
        }

        public void setPriceStructure(List<PriceStructureBean> priceStructure) {
            this.priceStructure = priceStructure;
        }

        /**
         * This class is static and nested inside RowsBean, so entries can be built on their own.
         * Every field, including totalPrice and tradePrice, is a String, so numeric work needs
         * parsing, and a null or non-numeric value fails at that point, not here.
         */
        public static class PriceStructureBean {
            private String itemDesc;
            private String totalPrice;
            private String tradePrice;
            private String tieredLevel;
            private String description;
            private String validTime;
            /**
             * wxQrcodePath, wxShortUrl and wxLongUrl are independent strings; setting one neither
             * derives nor updates the others.
             */
            private String wxQrcodePath;
            private String wxShortUrl;
            private String productId;
            private String smsGift;
            private String wxLongUrl;

            public String getItemDesc() {
                return itemDesc;
            }

            public void setItemDesc(String itemDesc) {
                this.itemDesc = itemDesc;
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

            public String getTieredLevel() {
                return tieredLevel;
            }

            public void setTieredLevel(String tieredLevel) {
                this.tieredLevel = tieredLevel;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getValidTime() {
                return validTime;
            }

            public void setValidTime(String validTime) {
                this.validTime = validTime;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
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

            public String getSmsGift() {
                return smsGift;
            }

            public void setSmsGift(String smsGift) {
                this.smsGift = smsGift;
            }
        }
    }
}
