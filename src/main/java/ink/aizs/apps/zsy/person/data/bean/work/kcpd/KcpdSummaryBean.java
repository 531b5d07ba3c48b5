/*
 * Holds a cycle summary as an int status and a nested RowsBean with five int cycle counters,
 * exposing only getters and setters and no logic.
 */
package ink.aizs.apps.zsy.person.data.bean.work.kcpd;

public class KcpdSummaryBean {

    /**
     * status : 1
     * rows : {"waitCycle":0,"passCycle":0,"allCycle":14,"submitCycle":14,"backCycle":0}
     */

    private int status;
    /**
     * Null until setRows is called, so callers must check getRows before reading any counter.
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
         * waitCycle : 0
         * passCycle : 0
         * allCycle : 14
         * submitCycle : 14
         * backCycle : 0
         */

        private int waitCycle;
        /**
         * Counters default to 0 when never set, so a missing count and a true zero look the same.
         * Nothing here relates allCycle to the others; in the sample, allCycle 14 equals
         * submitCycle 14 and the remaining three are 0.
         */
        private int passCycle;
        private int allCycle;
        private int submitCycle;
        private int backCycle;

        public int getWaitCycle() {
            return waitCycle;
        }

        public void setWaitCycle(int waitCycle) {
            this.waitCycle = waitCycle;
        }

        public int getPassCycle() {
            return passCycle;
        }

        public void setPassCycle(int passCycle) {
            this.passCycle = passCycle;
        }

        public int getAllCycle() {
            return allCycle;
        }

        public void setAllCycle(int allCycle) {
            this.allCycle = allCycle;
        }

        public int getSubmitCycle() {
            return submitCycle;
        }

        public void setSubmitCycle(int submitCycle) {
            this.submitCycle = submitCycle;
        }

        public int getBackCycle() {
            return backCycle;
        }

        public void setBackCycle(int backCycle) {
            this.backCycle = backCycle;
        }
    }
}
