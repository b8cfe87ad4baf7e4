/*
 * Serializable slot with an id, a name, a type and start and end values, all kept as strings and
 * filled through setters. Start and end are never parsed or compared, and each field stays null
 * until set.
 */
package com.peltelio.plan.model;

import com.peltelio.model.BaseSerializable;

public class PlanSlot extends BaseSerializable {
    public String id;
    public String slotStart;
    public String slotName;
    public String slotType;
    public String slotEnd;

    public String getSlotStart() {
        return slotStart;
    }

    public String getSlotName() {
        return slotName;
    }

    public String getSlotType() {
        return slotType;
    }

    public String getSlotEnd() {
        return slotEnd;
    }

    public void setSlotStart(String slotStart) {
        this.slotStart = slotStart;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public void setSlotEnd(String slotEnd) {
        this.slotEnd = slotEnd;
    }

    /**
     * The id is read only through the public field, since it has no getter.
     */
    public void setId(String id) {
        this.id = id;
    }
}
