/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.exception.RequestException;

import java.util.ArrayList;
import java.util.List;

/**
 * The receipt printer. A Progress's steps print on it; what they print is kept as paper lines
 * (text is cut into lines at each '\n', feedLine adds blank lines, cutPaper ends the last line),
 * readable through getPrinted().
 */
public class Printer {
    private static final Printer sInstance = new Printer();

    private final List<String> mPrinted = new ArrayList<>();
    private final StringBuilder mLine = new StringBuilder();
    private Format mFormat = new Format();
    private boolean mAutoTrunc = true;

    private Printer() {
    }

    /** The lines printed so far, oldest first. */
    public static List<String> getPrinted() {
        synchronized (sInstance) {
            return new ArrayList<>(sInstance.mPrinted);
        }
    }

    /** Forgets the printed lines (a new roll of paper). */
    public static void clearPrinted() {
        synchronized (sInstance) {
            sInstance.mPrinted.clear();
            sInstance.mLine.setLength(0);
        }
    }

    public synchronized void setAutoTrunc(boolean autoTrunc) {
        mAutoTrunc = autoTrunc;
    }

    public synchronized void setFormat(Format format) {
        mFormat = format;
    }

    public synchronized void printText(String text) {
        append(text);
    }

    public synchronized void printText(Alignment alignment, String text) {
        append(text);
    }

    /** Prints text centred. */
    public synchronized void printMid(String text) {
        append(text);
    }

    public synchronized void feedLine(int lines) {
        endLine();
        for (int i = 0; i < lines; i++) {
            mPrinted.add("");
        }
    }

    public synchronized void cutPaper() {
        endLine();
    }

    private void append(String text) {
        if (text == null) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                mPrinted.add(mLine.toString());
                mLine.setLength(0);
            } else {
                mLine.append(c);
            }
        }
    }

    private void endLine() {
        if (mLine.length() > 0) {
            mPrinted.add(mLine.toString());
            mLine.setLength(0);
        }
    }

    public enum Alignment {
        LEFT
    }

    /** Character size and scale for ASCII and for Chinese (hz) characters. */
    public static class Format {
        public static final int ASC_SC1x1 = 0;
        public static final int ASC_DOT24x12 = 1;
        public static final int HZ_SC1x1 = 0;
        public static final int HZ_DOT24x24 = 1;

        private int ascScale = ASC_SC1x1;
        private int ascSize = ASC_DOT24x12;
        private int hzScale = HZ_SC1x1;
        private int hzSize = HZ_DOT24x24;

        public Format() {
        }

        public int getAscScale() {
            return ascScale;
        }

        public void setAscScale(int ascScale) {
            this.ascScale = ascScale;
        }

        public int getAscSize() {
            return ascSize;
        }

        public void setAscSize(int ascSize) {
            this.ascSize = ascSize;
        }

        public int getHzScale() {
            return hzScale;
        }

        public void setHzScale(int hzScale) {
            this.hzScale = hzScale;
        }

        public int getHzSize() {
            return hzSize;
        }

        public void setHzSize(int hzSize) {
            this.hzSize = hzSize;
        }
    }

    /** Part of a print job. */
    public static abstract class Step {

        public Step() {
        }

        public abstract void doPrint(Printer printer);
    }

    /**
     * A print job: start() runs its own doPrint, then the added steps in order, on the printer,
     * and reports onFinish(0).
     */
    public static abstract class Progress extends Step {
        private final List<Step> mSteps = new ArrayList<>();

        public Progress() {
        }

        public void addStep(Step step) {
            mSteps.add(step);
        }

        public void start() throws RequestException {
            synchronized (sInstance) {
                doPrint(sInstance);
                for (Step step : mSteps) {
                    step.doPrint(sInstance);
                }
            }
            onFinish(0);
        }

        public abstract void onCrash();

        public abstract void onFinish(int error);
    }
}
