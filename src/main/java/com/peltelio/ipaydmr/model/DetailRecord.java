/*
 * Holds eleven unannotated String values, detailA through detailK, with plain accessors and no
 * logic.
 */
package com.peltelio.ipaydmr.model;

public class DetailRecord {

    /**
     * detailA has a setter but no getter, so it is read only through this public field.
     */
    public String detailA;
    public String detailB;
    public String detailC;
    public String detailD;
    public String detailE;
    public String detailF;
    public String detailG;
    public String detailH;
    public String detailI;
    public String detailJ;
    public String detailK;



    public String getDetailI() {
        return detailI;
    }

    public String getDetailD() {
        return detailD;
    }

    public String getDetailG() {
        return detailG;
    }

    public String getDetailJ() {
        return detailJ;
    }

    public String getDetailH() {
        return detailH;
    }

    public String getDetailF() {
        return detailF;
    }

    public String getDetailE() {
        return detailE;
    }

    public String getDetailC() {
        return detailC;
    }

    public String getDetailB() {
        return detailB;
    }

    public String getDetailK() {
        return detailK;
    }



    /**
     * Setters only assign; none checks for null or empty values.
     */
    public void setDetailI(String detailI) {
        this.detailI = detailI;
    }

    public void setDetailD(String detailD) {
        this.detailD = detailD;
    }

    public void setDetailG(String detailG) {
        this.detailG = detailG;
    }

    public void setDetailJ(String detailJ) {
        this.detailJ = detailJ;
    }

    public void setDetailH(String detailH) {
        this.detailH = detailH;
    }

    public void setDetailA(String detailA) {
        this.detailA = detailA;
    }

    public void setDetailF(String detailF) {
        this.detailF = detailF;
    }

    public void setDetailE(String detailE) {
        this.detailE = detailE;
    }

    public void setDetailC(String detailC) {
        this.detailC = detailC;
    }

    public void setDetailB(String detailB) {
        this.detailB = detailB;
    }

    public void setDetailK(String detailK) {
        this.detailK = detailK;
    }


}
