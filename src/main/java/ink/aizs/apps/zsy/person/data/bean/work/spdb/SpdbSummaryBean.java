/*
 * Holds a transfer summary as an int status and a nested RowsBean with five int counters, exposing
 * only getters and setters and no logic.
 */
package ink.aizs.apps.zsy.person.data.bean.work.spdb;

public class SpdbSummaryBean {

    /**
     * status : 1
     * rows : {"cancleTransfer":0,"waitSubmit":3,"hasSign":0,"allTransfer":37,"waitSign":34}
     */

    private int status;
    /**
     * Null until setRows runs, so callers must check getRows before reading any counter.
     */
    private RowsBean rows;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        /**
         * cancleTransfer : 0
         * waitSubmit : 3
         * hasSign : 0
         * allTransfer : 37
         * waitSign : 34
         */

        private int cancleTransfer;
        /**
         * Counters left unset read as 0, and nothing here computes allTransfer. In the sample,
         * waitSubmit 3 plus waitSign 34 gives 37, which equals allTransfer with the other two at
         * 0, but that agreement comes only from the values supplied; no code enforces it.
         */
        private int waitSubmit;
        private int hasSign;
        private int allTransfer;
        private int waitSign;

        public int getCancleTransfer() {
            return cancleTransfer;
        }

        public void setCancleTransfer(int cancleTransfer) {
            this.cancleTransfer = cancleTransfer;
        }

        public int getWaitSubmit() {
            return waitSubmit;
        }

        public void setWaitSubmit(int waitSubmit) {
            this.waitSubmit = waitSubmit;
        }

        public int getHasSign() {
            return hasSign;
        }

        public void setHasSign(int hasSign) {
            this.hasSign = hasSign;
        }

        public int getAllTransfer() {
            return allTransfer;
        }

        public void setAllTransfer(int allTransfer) {
            this.allTransfer = allTransfer;
        }

        public int getWaitSign() {
            return waitSign;
        }

        public void setWaitSign(int waitSign) {
            this.waitSign = waitSign;
        }
    }
}
