/*
 * Holds process-wide shared models for the money-transfer screens as public static mutable fields.
 * Each one is created once, when the class is first loaded, so a list starts empty and the single
 * objects start in their default state.
 */
package com.peltelio.ipaydmr.utils;

import com.peltelio.ipaydmr.model.BankDetail;
import com.peltelio.ipaydmr.model.Beneficiary;
import com.peltelio.ipaydmr.model.DetailRecord;
import com.peltelio.ipaydmr.model.PlaceholderModel;
import com.peltelio.ipaydmr.model.PlaceholderRecord;
import com.peltelio.ipaydmr.model.TransferMode;
import com.peltelio.ipaydmr.model.TransferPayload;

import java.util.ArrayList;
import java.util.List;

public class DmrModelStore {

    /**
     * Any code may read, replace or mutate these fields, and nothing here synchronizes them, so
     * concurrent use needs outside coordination.
     */
    public static TransferMode session = new TransferMode();
    public static List<Beneficiary> beneficiaries = new ArrayList<>();
    public static List<TransferPayload> remitters = new ArrayList<>();
    public static List<BankDetail> transactions = new ArrayList<>();
    public static List<DetailRecord> transfers = new ArrayList<>();
    public static PlaceholderRecord profile = new PlaceholderRecord();
    public static PlaceholderModel settings = new PlaceholderModel();
}
