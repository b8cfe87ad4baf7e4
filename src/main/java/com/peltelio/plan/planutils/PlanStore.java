/*
 * Process-wide static lists shared between screens and requests, each starting empty. They are
 * plain fields with no locking, so any code may replace or change them.
 */
package com.peltelio.plan.planutils;

import com.peltelio.plan.model.PlanFeature;
import com.peltelio.plan.model.PlanHeader;
import com.peltelio.plan.model.PlanItem;
import com.peltelio.plan.model.PlanRecord;
import com.peltelio.plan.model.PlanSlot;

import java.util.ArrayList;
import java.util.List;

public class PlanStore {

    public static List<PlanRecord> planRecords = new ArrayList<>();
    /**
     * PlanListRequest replaces this whole reference after each fully parsed reply.
     */
    public static List<PlanItem> planItems = new ArrayList<>();
    public static List<PlanHeader> planHeaders = new ArrayList<>();
    public static List<PlanFeature> planFeatures = new ArrayList<>();
    public static List<PlanSlot> planSlots = new ArrayList<>();
}
