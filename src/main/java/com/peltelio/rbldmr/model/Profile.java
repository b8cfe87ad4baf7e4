package com.peltelio.rbldmr.model;

public class Profile {
}
