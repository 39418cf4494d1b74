/*
 * Pairs a numeric result code with a message and prints the code's name from ErrorNames.
 */
package com.evdavex.bitmap;

public class Result {
	public int code;
	public String message;

	public Result(int code, String message){
		this.code = code;
		this.message = message;
	}

	public static final Result of(int code, String message) {
		return new Result(code, message);
	}

	public static class ErrorNames{
		final static String[] names = new String[]{
			"UNKNOWN", 
			"ERROR_NETWORK", 		
			"ERROR_NO_CONNECTION",  
			"ERROR_PARSE", 			
			"ERROR_SERVER", 		
			"ERROR_TIME_OUT",		
			"ERROR_AUTH_FAIL", 		
			"ERROR_CANCELED",		
			"ERROR_UNSAFE",			
			"STORAGE_ERROR",		
			"MEMORY_ERROR",			
			"DECODE_ERROR"		
		};

		static final String nameOf(int code) {
			// Codes 0 to 11 map to the twelve names; anything else, such as -1 or 12, prints
			// UNKNOWN.
			return (code < 0 || code > 11)  ? names[0] : names[code];
		}
	};


	@Override
	public String toString(){
		// Produces e.g. [ERROR_PARSE]bad json for code 3.
		return new StringBuilder()
		.append("[")
		.append(ErrorNames.nameOf(code))
		.append("]")
		.append(message)
		.toString();
	}
}
