/*
 * An RBL remitter (sender) as QueryRegistration returns it; published in AppData.profile.
 */
package com.peltelio.rbldmr.model;

import com.peltelio.model.BaseSerializable;

/**
 * Collects one remitter's details as strings through setters only; the class declares no getters,
 * so nothing in it reads the values back. Each setter overwrites its field with the argument as
 * given, null included, and no field depends on another.
 */
public class Profile extends BaseSerializable {

    /**
     * Nineteen fields with one setter each; name is kept apart from firstName, middleName and
     * lastName, and nothing here builds one from the others.
     */
    private String transactionRefNo, queryRefNo, productCode, name, firstName, middleName, lastName,
            gender, mobile, email, address1, address2, motherMaidenName, city, state, pinCode,
            dateOfBirth, transactionStatus, availLimit;

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public void setQueryRefNo(String queryRefNo) {
        this.queryRefNo = queryRefNo;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * mobile is kept as given, with no length or digit check.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setMotherMaidenName(String motherMaidenName) {
        this.motherMaidenName = motherMaidenName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    /**
     * dateOfBirth is stored in whatever text form the caller passes; no date format is checked.
     */
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    /**
     * availLimit is text, not a number, and is neither parsed nor range-checked here.
     */
    public void setAvailLimit(String availLimit) {
        this.availLimit = availLimit;
    }
}
