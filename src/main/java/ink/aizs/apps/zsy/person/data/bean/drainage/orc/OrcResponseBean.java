/*
 * Holds a nested response chain: rows leads to ocrResult, which leads to result, which holds
 * bank_card_number, with an err_code string beside ocrResult. No logic connects the levels; each
 * is a plain holder.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.orc;

public class OrcResponseBean {

    /**
     * Each link in the chain can be null. Reaching the card number safely needs a null check on
     * rows, on ocrResult and on result.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * err_code is kept as a String and never interpreted here. The snake_case names are kept
         * as they stand, giving accessors such as getErr_code.
         */
        private String err_code;
        private OcrResultBean ocrResult;

        public String getErr_code() {
            return err_code;
        }

        public void setErr_code(String err_code) {
            this.err_code = err_code;
        }

        public OcrResultBean getOcrResult() {
            return ocrResult;
        }

        public void setOcrResult(OcrResultBean ocrResult) {
            this.ocrResult = ocrResult;
        }

        public static class OcrResultBean {

            private ResultBean result;

            public ResultBean getResult() {
                return result;
            }

            public void setResult(ResultBean result) {
                this.result = result;
            }

            public static class ResultBean {

                private String bank_card_number;

                public String getBank_card_number() {
                    return bank_card_number;
                }

                public void setBank_card_number(String bank_card_number) {
                    this.bank_card_number = bank_card_number;
                }
            }
        }
    }
}
