/*
 * One operator from /operators, as AppSession.parseOperators fills it; screens read its labels, field
 * definitions and limits.
 */
package com.peltelio.model;

/**
 * Plain holder with one private field and one getter/setter pair per value; no accessor validates,
 * converts or cross-checks anything, so each getter returns what the matching setter last stored,
 * or the Java default when none ran: null for the String fields, 0 for the four int fields and
 * false for the eleven boolean fields.
 */
public class GetOperatorBean extends BaseSerializable {
    /**
     * Kept as one raw String; nothing in this class splits it into AmtContent entries, so a reader
     * of getAmtcontent has to parse the text itself.
     */
    private String amtcontent;
    private String amtlabel;
    private String amttype;
    /**
     * Primitive boolean: a bean whose setter never ran reports false, exactly like an explicit
     * false, so a missing flag and a disabled fetch cannot be told apart.
     */
    private boolean enablefetchbill;
    /**
     * isenabled and isfixedprice are Strings, not booleans, so callers compare text; on an unset
     * bean both are null, and calling a method such as equals on that null throws
     * NullPointerException.
     */
    private String isenabled;
    private String isfixedprice;
    /**
     * maxamt and minamt are ints with no ordering check: after setMinamt(600) and setMaxamt(500)
     * the getters return 600 and 500 unchanged, so any range test built on them must handle an
     * inverted pair itself.
     */
    private int maxamt;
    private int minamt;
    private String mndatatype;
    private String mnlabel;
    /**
     * The number-entry length bounds are ints that default to 0 and are stored as given, with no
     * check that mnlengthmin is not above mnlengthmax.
     */
    private int mnlengthmax;
    private int mnlengthmin;
    private String note;
    /**
     * price is text; a value like "10.50" is returned as that string and must be converted before
     * any arithmetic.
     */
    private String price;
    /**
     * The operator's FieldContent options carry this code as their id, so it is the value that
     * ties an option back to this operator.
     */
    private String providercode;
    private String providericon;
    private String providername;
    private String providersmscode;
    private String providertype;
    /**
     * showfield1 to showfield10 are Strings, one per numbered field; showfield10 is declared
     * between 1 and 2, which changes nothing because each is reached only through its own
     * accessors.
     */
    private String showfield1;
    private String showfield10;
    private String showfield2;
    private String showfield3;
    private String showfield4;
    private String showfield5;
    private String showfield6;
    private String showfield7;
    private String showfield8;
    private String showfield9;
    /**
     * Each numbered field from 1 to 10 has the same four members: datatype, mandatory flag, label
     * and type. The sets are independent, so adding a field means adding four members plus a
     * showfield value and ten accessors, and changing one set leaves the others untouched.
     */
    private String field1datatype;
    /**
     * Primitive boolean: a field whose flag was never set reads false, so it counts as optional by
     * default.
     */
    private boolean field1ismandatory;
    private String field1label;
    private String field1type;
    private String field2datatype;
    private boolean field2ismandatory;
    private String field2label;
    private String field2type;
    private String field3datatype;
    private boolean field3ismandatory;
    private String field3label;
    private String field3type;
    private String field4datatype;
    private boolean field4ismandatory;
    private String field4label;
    private String field4type;
    private String field5datatype;
    private boolean field5ismandatory;
    private String field5label;
    private String field5type;
    private String field6datatype;
    private boolean field6ismandatory;
    private String field6label;
    private String field6type;
    private String field7datatype;
    private boolean field7ismandatory;
    private String field7label;
    private String field7type;
    private String field8datatype;
    private boolean field8ismandatory;
    private String field8label;
    private String field8type;
    private String field9datatype;
    private boolean field9ismandatory;
    private String field9label;
    private String field9type;
    private String field10datatype;
    private boolean field10ismandatory;
    private String field10label;
    private String field10type;

    public String getAmtcontent() {
        return amtcontent;
    }

    /**
     * Stores the reference as given, including null or an empty string; a later call simply
     * replaces it.
     */
    public void setAmtcontent(String amtcontent) {
        this.amtcontent = amtcontent;
    }

    public String getAmtlabel() {
        return amtlabel;
    }

    public void setAmtlabel(String amtlabel) {
        this.amtlabel = amtlabel;
    }

    public String getAmttype() {
        return amttype;
    }

    public void setAmttype(String amttype) {
        this.amttype = amttype;
    }

    /**
     * Boolean fields use is-prefixed getters, while String flags such as isenabled use
     * get-prefixed ones, so getIsenabled returns text rather than a boolean.
     */
    public boolean isEnablefetchbill() {
        return enablefetchbill;
    }

    public void setEnablefetchbill(boolean enablefetchbill) {
        this.enablefetchbill = enablefetchbill;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(String isenabled) {
        this.isenabled = isenabled;
    }

    public String getIsfixedprice() {
        return isfixedprice;
    }

    public void setIsfixedprice(String isfixedprice) {
        this.isfixedprice = isfixedprice;
    }

    /**
     * Returns 0 when setMaxamt never ran, the same as a stored 0, so an unset maximum and a zero
     * maximum look identical.
     */
    public int getMaxamt() {
        return maxamt;
    }

    /**
     * Accepts any int, including negatives and values below minamt; nothing is clamped.
     */
    public void setMaxamt(int maxamt) {
        this.maxamt = maxamt;
    }

    public int getMinamt() {
        return minamt;
    }

    /**
     * Like setMaxamt, stores the number unchanged with no comparison against maxamt.
     */
    public void setMinamt(int minamt) {
        this.minamt = minamt;
    }

    public String getMndatatype() {
        return mndatatype;
    }

    public void setMndatatype(String mndatatype) {
        this.mndatatype = mndatatype;
    }

    public String getMnlabel() {
        return mnlabel;
    }

    public void setMnlabel(String mnlabel) {
        this.mnlabel = mnlabel;
    }

    /**
     * Returns the stored upper length bound, or 0 until setMnlengthmax runs.
     */
    public int getMnlengthmax() {
        return mnlengthmax;
    }

    public void setMnlengthmax(int mnlengthmax) {
        this.mnlengthmax = mnlengthmax;
    }

    public int getMnlengthmin() {
        return mnlengthmin;
    }

    /**
     * Accepts any int, including values above mnlengthmax or below 0.
     */
    public void setMnlengthmin(int mnlengthmin) {
        this.mnlengthmin = mnlengthmin;
    }

    /**
     * Returns note as stored, null included.
     */
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the same String reference that setProvidercode stored.
     */
    public String getProvidercode() {
        return providercode;
    }

    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public String getProvidericon() {
        return providericon;
    }

    public void setProvidericon(String providericon) {
        this.providericon = providericon;
    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getProvidersmscode() {
        return providersmscode;
    }

    public void setProvidersmscode(String providersmscode) {
        this.providersmscode = providersmscode;
    }

    public String getProvidertype() {
        return providertype;
    }

    /**
     * providertype is held as text with no link to a ProviderTypes object; the bean keeps only the
     * string.
     */
    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    /**
     * Returns the raw showfield1 text, or null if unset; which values count as shown is decided by
     * callers.
     */
    public String getShowfield1() {
        return showfield1;
    }

    public void setShowfield1(String showfield1) {
        this.showfield1 = showfield1;
    }

    /**
     * Accessors for showfield10 sit after showfield1 and before showfield2, following the field
     * order above.
     */
    public String getShowfield10() {
        return showfield10;
    }

    public void setShowfield10(String showfield10) {
        this.showfield10 = showfield10;
    }

    public String getShowfield2() {
        return showfield2;
    }

    public void setShowfield2(String showfield2) {
        this.showfield2 = showfield2;
    }

    public String getShowfield3() {
        return showfield3;
    }

    public void setShowfield3(String showfield3) {
        this.showfield3 = showfield3;
    }

    public String getShowfield4() {
        return showfield4;
    }

    public void setShowfield4(String showfield4) {
        this.showfield4 = showfield4;
    }

    public String getShowfield5() {
        return showfield5;
    }

    public void setShowfield5(String showfield5) {
        this.showfield5 = showfield5;
    }

    public String getShowfield6() {
        return showfield6;
    }

    public void setShowfield6(String showfield6) {
        this.showfield6 = showfield6;
    }

    public String getShowfield7() {
        return showfield7;
    }

    public void setShowfield7(String showfield7) {
        this.showfield7 = showfield7;
    }

    public String getShowfield8() {
        return showfield8;
    }

    public void setShowfield8(String showfield8) {
        this.showfield8 = showfield8;
    }

    public String getShowfield9() {
        return showfield9;
    }

    public void setShowfield9(String showfield9) {
        this.showfield9 = showfield9;
    }

    /**
     * The accessors below run in numeric order, four pairs per field from field1 to field10.
     */
    public String getField1datatype() {
        return field1datatype;
    }

    public void setField1datatype(String field1datatype) {
        this.field1datatype = field1datatype;
    }

    /**
     * Reads false when setField1ismandatory never ran.
     */
    public boolean isField1ismandatory() {
        return field1ismandatory;
    }

    /**
     * Takes a primitive, so null cannot be stored; the flag is only ever true or false.
     */
    public void setField1ismandatory(boolean field1ismandatory) {
        this.field1ismandatory = field1ismandatory;
    }

    /**
     * Label text is returned unchanged, null when unset.
     */
    public String getField1label() {
        return field1label;
    }

    public void setField1label(String field1label) {
        this.field1label = field1label;
    }

    /**
     * field1type and field1datatype are separate Strings; setting one never changes the other.
     */
    public String getField1type() {
        return field1type;
    }

    public void setField1type(String field1type) {
        this.field1type = field1type;
    }

    /**
     * field2 repeats the field1 pattern exactly, as do fields 3 to 10 below.
     */
    public String getField2datatype() {
        return field2datatype;
    }

    public void setField2datatype(String field2datatype) {
        this.field2datatype = field2datatype;
    }

    public boolean isField2ismandatory() {
        return field2ismandatory;
    }

    public void setField2ismandatory(boolean field2ismandatory) {
        this.field2ismandatory = field2ismandatory;
    }

    public String getField2label() {
        return field2label;
    }

    public void setField2label(String field2label) {
        this.field2label = field2label;
    }

    public String getField2type() {
        return field2type;
    }

    public void setField2type(String field2type) {
        this.field2type = field2type;
    }

    public String getField3datatype() {
        return field3datatype;
    }

    public void setField3datatype(String field3datatype) {
        this.field3datatype = field3datatype;
    }

    public boolean isField3ismandatory() {
        return field3ismandatory;
    }

    public void setField3ismandatory(boolean field3ismandatory) {
        this.field3ismandatory = field3ismandatory;
    }

    public String getField3label() {
        return field3label;
    }

    public void setField3label(String field3label) {
        this.field3label = field3label;
    }

    public String getField3type() {
        return field3type;
    }

    public void setField3type(String field3type) {
        this.field3type = field3type;
    }

    public String getField4datatype() {
        return field4datatype;
    }

    public void setField4datatype(String field4datatype) {
        this.field4datatype = field4datatype;
    }

    /**
     * As with every fieldNismandatory getter, false is returned for both an unset and an explicit
     * false flag.
     */
    public boolean isField4ismandatory() {
        return field4ismandatory;
    }

    public void setField4ismandatory(boolean field4ismandatory) {
        this.field4ismandatory = field4ismandatory;
    }

    public String getField4label() {
        return field4label;
    }

    public void setField4label(String field4label) {
        this.field4label = field4label;
    }

    public String getField4type() {
        return field4type;
    }

    public void setField4type(String field4type) {
        this.field4type = field4type;
    }

    public String getField5datatype() {
        return field5datatype;
    }

    public void setField5datatype(String field5datatype) {
        this.field5datatype = field5datatype;
    }

    public boolean isField5ismandatory() {
        return field5ismandatory;
    }

    public void setField5ismandatory(boolean field5ismandatory) {
        this.field5ismandatory = field5ismandatory;
    }

    public String getField5label() {
        return field5label;
    }

    public void setField5label(String field5label) {
        this.field5label = field5label;
    }

    public String getField5type() {
        return field5type;
    }

    public void setField5type(String field5type) {
        this.field5type = field5type;
    }

    public String getField6datatype() {
        return field6datatype;
    }

    /**
     * Datatype values are opaque text here; no list of allowed types is checked on store.
     */
    public void setField6datatype(String field6datatype) {
        this.field6datatype = field6datatype;
    }

    public boolean isField6ismandatory() {
        return field6ismandatory;
    }

    public void setField6ismandatory(boolean field6ismandatory) {
        this.field6ismandatory = field6ismandatory;
    }

    public String getField6label() {
        return field6label;
    }

    public void setField6label(String field6label) {
        this.field6label = field6label;
    }

    public String getField6type() {
        return field6type;
    }

    public void setField6type(String field6type) {
        this.field6type = field6type;
    }

    public String getField7datatype() {
        return field7datatype;
    }

    public void setField7datatype(String field7datatype) {
        this.field7datatype = field7datatype;
    }

    public boolean isField7ismandatory() {
        return field7ismandatory;
    }

    public void setField7ismandatory(boolean field7ismandatory) {
        this.field7ismandatory = field7ismandatory;
    }

    public String getField7label() {
        return field7label;
    }

    public void setField7label(String field7label) {
        this.field7label = field7label;
    }

    public String getField7type() {
        return field7type;
    }

    public void setField7type(String field7type) {
        this.field7type = field7type;
    }

    public String getField8datatype() {
        return field8datatype;
    }

    public void setField8datatype(String field8datatype) {
        this.field8datatype = field8datatype;
    }

    public boolean isField8ismandatory() {
        return field8ismandatory;
    }

    public void setField8ismandatory(boolean field8ismandatory) {
        this.field8ismandatory = field8ismandatory;
    }

    public String getField8label() {
        return field8label;
    }

    public void setField8label(String field8label) {
        this.field8label = field8label;
    }

    public String getField8type() {
        return field8type;
    }

    public void setField8type(String field8type) {
        this.field8type = field8type;
    }

    public String getField9datatype() {
        return field9datatype;
    }

    public void setField9datatype(String field9datatype) {
        this.field9datatype = field9datatype;
    }

    public boolean isField9ismandatory() {
        return field9ismandatory;
    }

    public void setField9ismandatory(boolean field9ismandatory) {
        this.field9ismandatory = field9ismandatory;
    }

    public String getField9label() {
        return field9label;
    }

    public void setField9label(String field9label) {
        this.field9label = field9label;
    }

    public String getField9type() {
        return field9type;
    }

    public void setField9type(String field9type) {
        this.field9type = field9type;
    }

    /**
     * field10 is the last set; its members follow the same four-value pattern as field1.
     */
    public String getField10datatype() {
        return field10datatype;
    }

    public void setField10datatype(String field10datatype) {
        this.field10datatype = field10datatype;
    }

    public boolean isField10ismandatory() {
        return field10ismandatory;
    }

    public void setField10ismandatory(boolean field10ismandatory) {
        this.field10ismandatory = field10ismandatory;
    }

    public String getField10label() {
        return field10label;
    }

    public void setField10label(String field10label) {
        this.field10label = field10label;
    }

    public String getField10type() {
        return field10type;
    }

    /**
     * Final setter of the class; like every other one it stores its value with no effect on any
     * other field.
     */
    public void setField10type(String field10type) {
        this.field10type = field10type;
    }
}
