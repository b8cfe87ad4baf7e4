/*
 * Groups four transfer values, a Triple, a Pair and two Strings, each set through setters and read
 * through public fields.
 */
package com.peltelio.ipaydmr.model;

public class TransferPayload {

    public Triple textA;
    public Pair textB;
    public String textC,textD;

    public void setTextD(String textD) {
        this.textD = textD;
    }

    public void setTextA(Triple textA) {
        this.textA = textA;
    }

    public void setTextB(Pair textB) {
        this.textB = textB;
    }

    public void setTextC(String textC) {
        this.textC = textC;
    }

    /**
     * The nested classes are static, so a Pair or Triple can be built without a TransferPayload
     * and attached later with setTextB or setTextA.
     */
    public static class Pair{
        public String first,second;

        public void setSecond(String second) {
            this.second = second;
        }

        public void setFirst(String first) {
            this.first = first;
        }
    }

    public static class Triple{
        public String first,second,third;

        public void setSecond(String second) {
            this.second = second;
        }

        public void setFirst(String first) {
            this.first = first;
        }

        public void setThird(String third) {
            this.third = third;
        }
    }
}
