/*
 * Turns numeric response-code strings into fixed upper-case messages.
 */
package com.peltelio.config;

import android.app.Activity;
import android.content.Context;

public class ResponseMessages extends Activity
{
	/**
	 * Codes are matched as exact strings, so "1000" gives "SUCCESS" but " 1000" or "01000" do not.
	 * A null code throws, because equals is called on it.
	 */
	public static String getResponseMessage(Context context,String response)
	{
		if(response.equals("1000")){
			return "SUCCESS";
		}
		else if(response.equals("1002")){
			return "LOGIN FAILED";
		}
		else if(response.equals("1003")){
			return "ACCESS DENIED";
		}
		else if(response.equals("1004")){
			return "API NOT ASSIGNED";
		}
		else if(response.equals("1005")){
			return "INVALID MOBILE NUMBER";
		}
		else if(response.equals("1006")){
			return "INVALID AMOUNT";
		}
		else if(response.equals("1007")){
			return "DUPLICATE REQID";
		}
		else if(response.equals("1008")){
			return "NETWORK ERROR";
		}
		else if(response.equals("1009")){
			return "FREQUEST RECHARGE";
		}
		else if(response.equals("1010")){
			return "RECHARGE PENDING";
		}
		else if(response.equals("1011")){
			return "INTERNAL ERROR";
		}
		else if(response.equals("1013")){
			return "OPERATOR DOWN";
		}
		else if(response.equals("1014")){
			return "REFUND";
		}
		else if(response.equals("1015")){
			return "INSUFFICIENT BALANCE";
		}
		else if(response.equals("1016")){
			return "INSUFFICIENT MINIMUM BALANCE";
		}
		else if(response.equals("1017")){
			return "REFUND DECLINED";
		}
		// Every code outside the listed set, including 1001 and 1012, returns null rather than a
		// default message.
		return null;
	}
	
}
