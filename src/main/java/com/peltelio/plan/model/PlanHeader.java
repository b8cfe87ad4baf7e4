/*
 * Serializable header holding an id, a title and a description. Every field starts non-null, so
 * reads made before any setter runs never see null. The id has a setter but no getter.
 */
package com.peltelio.plan.model;

import com.peltelio.model.BaseSerializable;

public class PlanHeader extends BaseSerializable{
    public String id="0";
    public String title="";
    public String description="";

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }
}
