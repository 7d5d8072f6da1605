package com.ly.cardsystem.utils;

public class IdCheck {
	
	/**
	 * Reads the date digits as positions 10-11 (day) and 8-9 (month) for 15-character numbers, and
	 * 12-13 and 10-11 for other lengths. Any character but a digit (or the final X of 18) refuses the
	 * number before parseInt reads it. A 15-digit number has no check digit to compare.
	 */
	public static boolean check(String idCard){
		if (!idCard.matches("\\d{15}|\\d{17}[\\dX]")) {
			return false;
		}
		int dayStart = idCard.length() == 15 ? 10 : 12;
		int monthStart = idCard.length() == 15 ? 8 : 10;
		String day = idCard.substring(dayStart, dayStart + 2);
		String month = idCard.substring(monthStart, monthStart + 2);
		String year = idCard.substring(6, 10);
		
		if (Integer.parseInt(day) > 31 || Integer.parseInt(day) < 1) {
            return false;
        }
        if (Integer.parseInt(month) > 12 || Integer.parseInt(month) < 1) {
            return false;
        }
        if (year.length() < 4) {
            return false;
        }
        
        String str = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
        String calStr = CalID(str);
        return idCard.length() == 15 || calStr.equals(idCard);
	}
	
	public static String CalID(String id) { // 计算校验位，传入身份证前17位或15位号码，返回补上校验位的18位号码
        // Inserts the "19" century after the six region digits, giving the 17 digits the loop
        // needs.
        if(id.length() == 15 )
        	id = id.substring(0, 6) + "19" +id.substring(6);
        int[] ratio = {1, 2, 4, 8, 5, 10, 9, 7, 3, 6, 1, 2, 4, 8, 5, 10, 9, 7};
        String[] checkBit = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
        int[] keep = new int[17];
        int[] product = new int[17];

        Integer total = 0;

        for (Integer i = 0; i < 17; i++) {
            // Reverses the digits so that keep[0] is the 17th digit.
            keep[i] = Integer.parseInt(id.substring(16 - i, 16 - i + 1));
        }
        for (Integer i = 0; i < 17; i++) {
            // ratio[k] is 2^k mod 11. So the 17th digit is weighted 2 (ratio[1]) and the first
            // digit 7 (ratio[17]).
            product[i] = keep[i] * ratio[i + 1];
            total = total + product[i];
        }

        // The remainder 0..10 selects the check character. For example, remainder 2 gives "X".
        int index = total % 11;
 
        return id + checkBit[index] ;
    }
}
