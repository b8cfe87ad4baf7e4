/*
 * Creates one instance each of the validation, message, connectivity, parser and network helpers
 * when the class loads. Every caller shares those instances through the public static fields.
 */
package com.peltelio.config;

import com.peltelio.network.CheckConnectivity;
import com.peltelio.network.NetworkPlaceholder;
import com.peltelio.parser.ParserPlaceholder;
import com.peltelio.utilities.ValidationUtils;

public class NetworkUtils
{
	public static ValidationUtils utilities = new ValidationUtils();
	public static ResponseMessages errorMessages = new ResponseMessages();
	public static CheckConnectivity networkClient= new CheckConnectivity();
	public static ParserPlaceholder responseParser = new ParserPlaceholder();
	public static NetworkPlaceholder networkConnector = new NetworkPlaceholder();
}
