package com.peltelio.rbldmr.model;

public class Beneficiary {
}
