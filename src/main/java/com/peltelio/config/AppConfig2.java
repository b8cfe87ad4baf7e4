/*
 * Looks up ids and codes by exact display name in the static lists held by AppDataLists, and also
 * checks date strings, reports the GPS provider's state and maps a fixed set of operator names to
 * codes. Those lists are global state filled elsewhere. When a list is null or empty, a lookup
 * falls back to a default value, except getPaymentModeId, which first reloads its list from
 * AppSession. isValidDate keeps its pattern and matcher in instance fields, so concurrent calls on
 * one instance share them.
 */
package com.peltelio.config;

import android.content.Context;
import android.location.LocationManager;

import com.peltelio.appsession.AppSession;
import com.peltelio.utils.AppDataLists;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppConfig2 
{
	public Context context;
	public AppConfig2(Context con) 
	{
		context=con;
	}
	public Pattern datePattern;
	public Matcher dateMatcher;
	
	/**
	 * The loop never breaks, so with duplicate bank names the last match wins. It returns null
	 * when the list is null, empty or has no entry with that name.
	 */
	public static String getBankId(Context con,String bankName) 
	{
	   String id=null;
	    if(AppDataLists.bankList!=null && AppDataLists.bankList.size()>0)
	    {
	    	for (int i = 0; i <AppDataLists.bankList.size(); i++) 
	    	{
				if(AppDataLists.bankList.get(i).getBankname().equals(bankName))
				{
					id=AppDataLists.bankList.get(i).getId();
				}
			}
	    }
	    return id;
	}
	public static String getUsernameByName(Context con,String name)
	{
		// "0" is the result when no downline user has that name, and the last matching entry wins.
		String username="0";
	    if(AppDataLists.downLineUserList!=null && AppDataLists.downLineUserList.size()>0)
	    {
	    	for (int i = 0; i <AppDataLists.downLineUserList.size(); i++) 
	    	{
				if(AppDataLists.downLineUserList.get(i).getName().equals(name))
				{
					username=AppDataLists.downLineUserList.get(i).getUsername();
				}
			}
	    }
		
	    return username;
	}
	
	/**
	 * Returns the enablepin string of the first exact match. Any exception during the scan is
	 * printed and, like a miss, ends in the string "false".
	 */
	public static String getEnablePin(String providertype)
	{
		try
		{
			if(AppDataLists.providerTypeList!=null && AppDataLists.providerTypeList.size()>0)
			{
				for (int i = 0; i < AppDataLists.providerTypeList.size(); i++) 
				{
					if(AppDataLists.providerTypeList.get(i).getProvidertype().equals(providertype))
					{
						return AppDataLists.providerTypeList.get(i).getEnablepin();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return "false";
	}
	
	
	public boolean isValidDate(final String date)
	{
		 // Accepts years 1900–2099 and a month and day with an optional leading zero, such as
		 // "2024-2-9". Group 2 is only the century inside the year.
		 String DATE_PATTERN = "((19|20)\\d\\d)-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])";
		 
		datePattern=Pattern.compile(DATE_PATTERN);
		dateMatcher=datePattern.matcher(date);
		
		if(dateMatcher.matches())
		{
			// After the whole string matched, the matcher is reset and find() runs it again, which
			// is certain to succeed, and the groups are read from that pass.
			dateMatcher.reset();
			
			if(dateMatcher.find())
			{
				// groups: 1 = year, 3 = month, 4 = day
				String day=dateMatcher.group(4);
				String month=dateMatcher.group(3);
				int year=Integer.parseInt(dateMatcher.group(1));
				// Day 31 is refused for the 30-day months in either spelling, so both "2023-04-31"
				// and "2023-4-31" return false.
				if(day.equals("31") && 
						(month.equals("4") || month.equals("6") || month.equals("9")||month.equals("11") || month.equals("04") || month.equals("06") || month.equals("09")))
				{
					return false;
				}
				else if(month.equals("2") || month.equals("02"))
				{
						// Leap years follow the Gregorian rule, so 1900 is not one. "2024-02-29" returns
						// true, while "2023-02-29" returns false because 2023 % 4 is 3.
						if(year % 4==0 && (year % 100!=0 || year % 400==0))
						{
							if(day.equals("30") || day.equals("31"))
							{
								return false;
							}
							else
							{
								return true;
							}
						}
						else
						{
							if(day.equals("29")||day.equals("30") || day.equals("31"))
							{
								return false;
							}
							else
							{
								return true;
							}
						}
				}
				else
				{
					return true;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	//========= CHECK GPS LOCATION TO SEE IF ON OR OFF===========
		public static boolean isGpsEnabled(Context context)
		{
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only the GPS provider is checked; network-based location being on does not make this
			// true.
			boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (isEnabled) 
			{
				return true; 
			}
			else 
			{
				return false;
			}
		}
		
		
		//======GET OPERATOR CODE FROM OPERATOR NAME ================
		 public static String getOperatorCode(Context context, String provicercode) 
		 {
			 // The comparison is exact and case-sensitive, so "Docomo" and "Docomo Special" never
			 // shadow each other. A null name throws, because equals is called on it.
			 if(provicercode.equals("Loop Mobile")){
					return "7";}
					
					else if(provicercode.equals("S Tel")){
					return "9";}
					
					else if(provicercode.equals("Docomo Special")){
					return "31";}
					
					else if(provicercode.equals("Videocon")){
					return "14";}
					
					else if(provicercode.equals("T24 Special")){
					return "96";}
					
					else if(provicercode.equals("MTNL DL Special")){
					return "55";}

					else if(provicercode.equals("Virgin CDMA")){
					return "28";}
					
					else if(provicercode.equals("MTS")){
					return "16";}
					
					else if(provicercode.equals("Reliance CDMA")){
					return "29";}
					
					else if(provicercode.equals("MTNL")){
					return "8";}
					
					else if(provicercode.equals("Vodafone")){
					return "5";}

					else if(provicercode.equals("BSNL CDMA")){
					return "84";}
					
					else if(provicercode.equals("Videocon Special")){
					return "30";}
					
					else if(provicercode.equals("Spice")){
					return "10";}
					
					else if(provicercode.equals("Tata")){
					return "6";}
					
					else if(provicercode.equals("MTNL DL Topup")){
					return "54";}
					
					else if(provicercode.equals("BSNL")){
					return "2";}

					else if(provicercode.equals("T24")){
					return "90";}
					
					else if(provicercode.equals("MTS Blaze Prepaid")){
					return "51";}
					
					else if(provicercode.equals("Virgin GSM")){
					return "27";}
					
					else if(provicercode.equals("AirCel")){
					return "11";}
					
					else if(provicercode.equals("AirTel")){
					return "1";}
					
					else if(provicercode.equals("Tata Indicom Prepaid")){
					return "63";}
					
					else if(provicercode.equals("Uninor")){
					return "12";}
					
					else if(provicercode.equals("BSNL Special")){
					return "32";}
					
					else if(provicercode.equals("Docomo")){
					return "13";}
					
					else if(provicercode.equals("Uninor Special")){
					return "46";}
					
					else if(provicercode.equals("Reliance GSM")){
					return "3";}
					
					else if(provicercode.equals("Docomo CDMA")){
					return "65";}
					
					else if(provicercode.equals("MTNL Mumbai Special")){
					return "57";}
					
					else if(provicercode.equals("Idea")){
					return "4";}
					
					else if(provicercode.equals("Virgin GSM Special")){
					return "95";}
				
			 // Names not in the table give null.
			 return null;
		 }
		
		
		   //======GET PROVIDER CODE FROM PROVIDER NAME BASED ON PROVIDER TYPE 
		 public static String getProviderCode(Context context,String pname,String providertype)
		 {
			 // id starts as pname, so if no enabled entry of that type has the name, the name
			 // itself is returned.
			 String id=pname; 
			 if(AppDataLists.operatorList!=null && AppDataLists.operatorList.size()>0)
			    {
			    	for (int i = 0; i <AppDataLists.operatorList.size(); i++)
			    	{
						if(AppDataLists.operatorList.get(i).getProvidertype().equals(providertype))
						{
							if(AppDataLists.operatorList.get(i).getProvidername().equals(id))
							{
								// Only an exact "true" counts. After a match, id holds the code,
								// so later entries are compared against that code: pname "A"
								// matched to code "7" then matches only an entry named "7".
								if(AppDataLists.operatorList.get(i).getIsenabled().equals("true"))
								{
									id=AppDataLists.operatorList.get(i).getProvidercode();
								}
							}
						}
					}
			    }
			 return id; 
		 }
		 
		 
		
		//=================GET AMOUNT CONTENT VALUE FROM LIST BASED ON NAME======================
		public static String getAmountValue(Context con,String itemName)
		{
			// The result is "" when nothing matches, and the last match wins.
			String value ="";
	    	if(AppDataLists.amtContentList!=null && AppDataLists.amtContentList.size()>0)
	    	{
		    	for(int i=0; i<AppDataLists.amtContentList.size(); i++)
		    	{
		    		if (AppDataLists.amtContentList.get(i).getName().equals(itemName)) 
		    		{
		    			value = AppDataLists.amtContentList.get(i).getValue();
		    		}
		    	}
	    	}
			return value;
		}
		
		
		  // ========== GET PAYMENT MODE ID =================
		 public static String getPaymentModeId(Context con,String paymentmode) 
		 {
			String id=null;
			if(AppDataLists.paymentModeList!=null && AppDataLists.paymentModeList.size()>0)
			{
				for (int i = 0; i < AppDataLists.paymentModeList.size(); i++) 
				{
					if(AppDataLists.paymentModeList.get(i).getPaymentmode().equals(paymentmode))
					 {
						id= AppDataLists.paymentModeList.get(i).getId();
					 }
				}
			}
			else
			{
				// reload the payment modes stored in the session
				AppSession	applicationSession = new AppSession(con);
				// This runs only when the in-memory list is null or empty. It reloads the list
				// from the session and clears AppConfig.roleSwitchOn even if the reload is
				// also empty. A non-empty list never consults the session.
				AppDataLists.paymentModeList=applicationSession.getPaymentModes();
				AppConfig.roleSwitchOn=false;
				if(AppDataLists.paymentModeList!=null && AppDataLists.paymentModeList.size()>0)
				{
					for (int i = 0; i < AppDataLists.paymentModeList.size(); i++) 
					{
						if(AppDataLists.paymentModeList.get(i).getPaymentmode().equals(paymentmode))
						 {
							id= AppDataLists.paymentModeList.get(i).getId();
						 }
					}
				}
			}
			 return id;
		 }
}
