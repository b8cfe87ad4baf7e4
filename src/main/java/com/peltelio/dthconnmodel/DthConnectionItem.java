/*
 * One set-top-box package offered for a new DTH connection. DthConnRequestManager fills it from
 * one element of the reply's sub_services (name, sub_product, description, package_key,
 * parent_name, amount) and publishes the list in AppDataLists.dthConnectionList; DTHCActivity
 * lists the boxes by getBoxDesc and reads the chosen one's texts, amount and plan id.
 */
package com.peltelio.dthconnmodel;

import com.peltelio.model.BaseSerializable;

public class DthConnectionItem extends BaseSerializable {
    /**
     * The element's name.
     */
    public String boxName;
    /**
     * The element's sub_product: the box shown in the set-top-box spinner.
     */
    public String boxDesc;
    /**
     * The element's description.
     */
    public String packDesc;
    /**
     * The element's package_key, sent as the order's plan id.
     */
    public String planId;
    public String parentName;
    public String amount;

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getBoxDesc() {
        return boxDesc;
    }

    public void setBoxDesc(String boxDesc) {
        this.boxDesc = boxDesc;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public void setPackDesc(String packDesc) {
        this.packDesc = packDesc;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
