/*
 * The ids of a pending RBL beneficiary registration (TransactionRefNo, AckNo, BeneficiaryCode),
 * stored in AppData.settings by TransferRequestManager and handed to RBLOTPActivity.
 */
package com.peltelio.rbldmr.model;

import com.peltelio.model.BaseSerializable;

public class Settings extends BaseSerializable {

    private String transactionRefNo, ackNo, beneficiaryCode;

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }
}
