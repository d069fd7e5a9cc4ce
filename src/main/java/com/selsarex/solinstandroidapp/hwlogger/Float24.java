/*
 * Stores a signed decimal number in three bytes: the top bit of the first byte is the sign, the
 * next three bits are a power-of-ten exponent from 0 to 7, and the low 20 bits are a mantissa kept
 * at or below 999999, so the value is mantissa / 10^exponent. Numbers from a double (RealTo24,
 * which sizes the value with frexp), from text (StrToF24) or from separate fields are packed by
 * PutNumExp. mantissa(), exponent() and negative() unpack those fields for F24ToReal and F24ToStr.
 * Values too large saturate to Max or Maxn, and values too small become Zero.
 */
package com.selsarex.solinstandroidapp.hwlogger;

public class Float24 implements Comparable<Float24> {

	private static final int NUMMASK = 0x000F;
	private static final int EXPMASK = 0x0070;
    private static final int SIGNMASK = 0x0080;
    private static final double Power10[] = { 1E0, 1E1, 1E2, 1E3, 1E4, 1E5, 1E06, 1E07 };
    /**
     * Each power of ten is multiplied by 128, so RealTo24 keeps seven extra binary fraction bits
     * that it later rounds away.
     */
    private static final double Power10x128[] = { 128.0, 1280.0, 12800.0, 128000.0, 1.28E06, 1.28E07, 1.28E08, 1.28E09 };

    /**
     * Mantissas are capped at six decimal digits, even though the 20-bit field could hold values
     * up to 1048575.
     */
    protected static final int UPPERLIM = 999999;

    /**
     * LOG2 / LOGS stands for log10(2), about 0.301, in integer arithmetic.
     */
    private static final int LOG2 = 301;
    private static final int LOGS = 1000;

    /**
     * These two constants are passed as the noPlus argument of F24ToStr: PARTIAL keeps the leading
     * '+' and FULL removes it.
     */
    private static final boolean PARTIAL = false;
    private static final boolean FULL = true;

	/**
	 * ZERO has exponent 7 and mantissa 0. MAX has exponent 0 and mantissa 0xF423F = 999999, and
	 * MAXN is the same value with the sign bit set.
	 */
	final static byte ZERO[] = { (byte)0x70, (byte)0x00, (byte)0x00 };
	public final static Float24 Zero = new Float24(ZERO);
	final static byte MAX[] = { (byte)0x0F, (byte)0x42, (byte)0x3F };
	final static Float24 Max = new Float24(MAX);
	final static byte MAXN[] = { (byte)0x8F, (byte)0x42, (byte)0x3F };
	final static Float24 Maxn = new Float24(MAXN);

	/**
	 * rounding[d] is 5·10^(d−1): half a unit of the last mantissa digit that will be cut off when
	 * d digits are dropped.
	 */
	static int rounding[] = { 0, 5, 50, 500, 5000, 50000, 500000 };

    protected byte[] bytes;

    public Float24() {
        this(ZERO);
    }

    public Float24(byte[] ieee) {
    	bytes = new byte[3];
    	// Copies ieee.length bytes, so an array longer than 3 throws, and a shorter one leaves the
    	// trailing bytes zero.
    	System.arraycopy(ieee, 0, bytes, 0, ieee.length);
    }

    public Float24(Float24 other) {
    	this(other.bytes);
    }

    /**
     * Takes the low 24 bits in the same byte order that raw() rebuilds.
     */
    public Float24(int ieee) {
        this.bytes = new byte[3];

        bytes[0] = (byte) ((ieee >> 16) & 0xFF);
        bytes[1] = (byte) ((ieee >> 8) & 0xFF);
        bytes[2] = (byte) (ieee & 0xFF);
    }

    public Float24(double value) {
        this(RealTo24(value));
    }

    public Float24(int mantissa, int exponent, boolean negative) {
        this(PutNumExp(exponent, mantissa, negative));
    }

    public Float24(String value) {
        this(StrToF24(value));
    }

    public double toDouble() {
        return F24ToReal(this);
    }

    public float toFloat() {
        return (float)F24ToReal(this);
    }

    @Override
    public String toString() {
        return F24ToStr(this, 0, PARTIAL);
    }

    public int raw() {
	    // Masking with 0xFF undoes the sign extension of each byte before it is shifted.
	    int ieee = ((0x00FF & bytes[0]) << 16);
	    ieee += ((0x00FF & bytes[1]) << 8);
	    ieee += (0x00FF & bytes[2]);
	    return ieee;
    }

	public int exp() {
		return exponent(this);
	}

	public boolean negative() {
		return negative(this);
	}

	public int mantissa() {
		return mantissa(this);
	}

	public String toString(int decimals) {
		return F24ToStr(this, decimals, FULL);
	}

	public String toString(int decimals, boolean noPlus) {
		return F24ToStr(this, decimals, noPlus);
	}

    private static int exponent(Float24 f24) {
		return (f24.bytes[0] & EXPMASK) >>> 4;
	}

	private static boolean negative(Float24 f24) {
		return (f24.bytes[0] & SIGNMASK) != 0;
	}

	private static int mantissa(Float24 f24) {
    	int mantissa = 0;

    	mantissa = (0x000000FF & f24.bytes[1]) << 8;
    	mantissa |= (0x000000FF & f24.bytes[2]);
    	// The low nibble of byte 0 supplies mantissa bits 16 to 19.
    	mantissa |= (f24.bytes[0] & NUMMASK) << 16;

    	return mantissa;
	}

	/**
	 * No field is masked here, so callers must pass an exponent in 0–7 and a mantissa below 2^20.
	 * Otherwise the exponent bits overlap the sign bit or the mantissa bits.
	 */
	private static Float24 PutNumExp(int exponent, int mantissa, boolean negative) {
    	Float24 f24 = new Float24();

    	byte e = (byte)(exponent << 4);
    	byte n = (byte)(mantissa >> 16);

    	f24.bytes[0] = (byte)(e | n);
    	f24.bytes[1] = (byte)((mantissa >> 8) & 0xFF);
    	f24.bytes[2] = (byte)(mantissa & 0xFF);
    	if (negative)
    		f24.bytes[0] |= (byte)SIGNMASK;

    	return f24;
	}

	/***
     * Convert a Float24 number into a real number.
     *
     * @param f24
     * @return a real number
     */

    private static double F24ToReal(Float24 f24) {
    	double realNum = 0;

    	int mantissa = mantissa(f24);
    	int exponent = exponent(f24);
    	boolean negative = negative(f24);

    	// Example: mantissa 150000 with exponent 5 gives 150000 / 1E5 = 1.5.
    	realNum = (float)mantissa / Power10[exponent];
    	realNum = negative ? -realNum : realNum;

        return realNum;
    }

    /***
     * Convert a real number to a Float24 number.
     *
     * @param realNum
     * @return Float24
     */
    public static Float24 RealTo24(double realNum) {
    	boolean negative = false;

    	if (realNum < 0) {
    		realNum = -realNum;
    		negative = true;
    	}

    	// Compute width (log2) of number.
    	int expon = (realNum == 0) ? 0 : frexp(realNum).exponent;

    	// Check for underflow
    	if (expon < -24)
    		return Zero;

    	// Check for overflow
    	if (expon > 21) {
    		if (negative)
    			return Maxn;
    		else
    			return Max;
    	}

    	// Compute log10 base 2 times 1000.
    	int log10 = (LOG2 * (21 - expon)) / LOGS;
    	int decExp = log10 > 7 ? 7 : log10;

    	realNum *= Power10x128[decExp];

    	int mant = (int)(realNum);
    	// Adding 64 before shifting by 7 divides by 128, rounding halves up.
    	int val = (mant + 64) >> 7;

        // Data representation rounding.
        if (val <= UPPERLIM) {
            // At most six digits.
            mant = val;
        } else {
            // More than six digits, add one more power of 10.
            if (--decExp < 0) {
            	// Out of range; return the maximum value.
        		if (negative)
        			return Maxn;
        		else
        			return Max;
            }

            // 1280 is 10·128: this removes the 128 scale and one decimal place in one step,
            // rounding to nearest.
            mant = (mant + 640) / 1280;
        }

        // A mantissa of 0 at exponent 7 is the Zero encoding, and it is stored without a sign.
        return PutNumExp(decExp, mant, ((mant != 0) || (decExp != 7)) ? negative : false);
    }

	/**
	 * Convert an int to a Binary Coded Decimal (BCD) mosaic in an int.
	 *
	 * @param value
	 * @param bcd
	 */
	private static void IntToBCD(int value, int bcd[], boolean lz) {
		int i, tmp, shift;

		// Build result int by marching backwards from the LSB, storing in source.
		// As we convert to BCD, the source shrinks by a decimal digit each time through the loop - 1/10 as big.
		shift = 0;
		for(i=4; i >= 0; shift = 0, i--) {
			tmp = value % 10;
			shift += tmp;

			value /= 10;
			tmp = value % 10;
			shift += (tmp << 4);

			value /= 10;
			bcd[i] = shift;
		}
	}

	public static String IntToStr(int integer, int width){
		int[] bcd = new int[5];

		StringBuilder stringBuf = new StringBuilder();

		// Widths above 10 add one space per extra column, and these spaces come before any '-'.
		for (; width > 10; width--)
			stringBuf.append(" ");

		// This case is handled separately because negating Integer.MIN_VALUE overflows back to
		// itself.
		if (integer == 0x80000000) {
			return "-2147483648";
		}

		if (integer < 0){
			stringBuf.append("-");
			integer = -integer;
		}

		IntToBCD(integer, bcd, true);

		// Width 0 means only the needed digits are printed. Example: for 123, zero pairs are
		// skipped until bcd[3] = 0x01 at width 4, and the zero high nibble then drops the width to
		// 3. A nonzero width below 11 prints the last width digits, padded with zeros.
		if (width == 0) {
			width = 10;

			// Skip leading zero digit pairs, keeping at least two digits.
			for(integer = bcd[(10-width)/2]; integer == 0 && width > 2; width -= 2,
					integer = bcd[(10-width)/2]) {}

			if ((integer & 0xF0) == 0)
				width--;
		}

		// integer is reused as a flag: with an odd width, the first pair prints only its low
		// digit.
		integer = (width & 1) != 0 ? 1 : 0;

	    for (int i = (10-width)/2; i < 5; i++, integer = 0){
	    	if (integer == 0){
		        stringBuf.append(bcd[i]>>4);
	        }
	        stringBuf.append(bcd[i]&0xF);
	    }

		return stringBuf.toString();
	}

	/**
	 * Example: with decExp 5 and decimals 2, d = 3 and 500 is added. 150000 becomes 150500, which
	 * F24ToStr later truncates to 1.50.
	 */
	private static int Round(int decExp, int mant, int decimals) {
		if (decimals == 0)
			return mant;

		int d = Math.max(0, decExp - decimals);
		d = Math.min(d, rounding.length - 1);

		return mant + rounding[d];
	}

	/***
	 * Convert a Float24 number to a string
	 *
	 * @param F24
	 * @return String
	 */

	public static String F24ToStr(Float24 F24) {
		return F24ToStr(F24, 0, PARTIAL);
	}

	static String F24ToStr(Float24 F24, int decimals, boolean noPlus) {
		int mant = mantissa(F24);
		int[] bcd = new int[5];
		int decExp = exponent(F24);
		StringBuilder stringBuf = new StringBuilder();

		boolean negative = negative(F24);

		// Rounding can push the mantissa past 999999. The extra leading digit then lands in
		// bcd[1].
		mant = (mant == 0) ? mant : Round(decExp, mant, decimals);

		IntToBCD(mant, bcd, false);

		stringBuf.append(negative ? "-" : "+");

		int intLenMax = 6;
		int count = 0;
		// decPos is the buffer index where '.' goes. The sign is at index 0 and six digits follow,
		// so the point comes after 6 − decExp digits.
		int decPos = 7 - decExp;
		if (decPos == 0) {
			stringBuf.append("0.");
			intLenMax++;
			count++;
		}

		// bcd[1] is printed only after a rounding carry, or for exponent 7. For exponent 7 it
		// becomes the first of seven fraction digits, after the "0." written above.
		if (bcd[1] > 0 || (decPos == 0)) {
			stringBuf.append(bcd[1]);
			count++;
			decPos = 8 - decExp;
		}

		for (int i = 2; i < 5; i++) {
			// For exponent 6 the point comes right after the sign, so a "0" is inserted first,
			// giving "+0.".
			if (decPos == stringBuf.length()) {
				if (stringBuf.length() == 1) {
					stringBuf.append("0");
					count++;
				}
				stringBuf.append(".");
				intLenMax++;
			}
			int val = bcd[i];

			stringBuf.append(val >>> 4);
			if (decPos == stringBuf.length()) {
				stringBuf.append(".");
			}
			stringBuf.append(val & 0x000F);
			count += 2;
		}

		// Exponent 0 leaves the point after all six digits, so ".0" is added. A '.' is therefore
		// always present by the end.
		if (decPos == stringBuf.length()) {
			stringBuf.append(".0");
			count++;
			intLenMax++;
		}

		// Leading zeros are kept. Example: mantissa 1500 with exponent 3 prints as "+001.500".
		if (noPlus) {
			if (stringBuf.toString().startsWith("+"))
				stringBuf.deleteCharAt(0);
		}

		if (decimals == 0) {
			// With decimals 0, at most one trailing '0' is removed, and only when count exceeds
			// intLenMax.
			if (count > intLenMax && stringBuf.toString().endsWith("0")) {
				stringBuf.deleteCharAt(stringBuf.length() - 1);
			}
		} else {
			int idxDot = stringBuf.indexOf(".");
			if ((stringBuf.length() - idxDot) > decimals) {
				// This cuts the fraction to the requested number of places. Round has already
				// added half a unit, so the cut gives a rounded result.
				stringBuf.setLength(idxDot + decimals + 1);
			}
		}

		return stringBuf.toString();
	}

	/**
	 * Convert a String to a Float24
	 *
	 * @param str
	 */

	public static Float24 StrToF24(String str) {
		Float24 f24 = Zero;

		if (str == null)
			return f24;

		// Upper-casing lets a lowercase 'e' mark the exponent too.
		str = str.trim().toUpperCase();

		if (str.startsWith("+")) {
			StringBuilder str1 = new StringBuilder(str);
			str1.deleteCharAt(0);
			str = str1.toString();
		}

		boolean negative = false;
		if (str.startsWith("-")) {
			negative = true;
			StringBuilder str1 = new StringBuilder(str);
			str1.deleteCharAt(0);
			str = str1.toString();
		}

		int expon = 0;

		if (str.contains("E")) {
			String[] strSplit = str.split("E", -1);
			str = strSplit[0];
			if (str == null) {
				return f24;
			}
			try {
				// The exponent comes from the text after the last 'E'. An empty or non-numeric
				// exponent, as in "1.5E", returns Zero.
				expon = Integer.parseInt(strSplit[strSplit.length - 1]);
			} catch (Exception e) {
				System.err.println("Caught Exception: " + e.getMessage());
				return f24;
			}
		}

		int decPos = str.indexOf('.');

		if (decPos >= 0) {
			// Remove any leading '0'
			str = str.replaceAll("^0+", "");
			// Remove any trailing '0'
			str = str.replaceAll("0+$", "");
			decPos = str.indexOf('.');
			if (decPos >= 0) {
				str = str.replace(".", "");
				// Subtracts the number of fraction digits. Example: "12.50" becomes "125" with
				// expon −1.
				expon += decPos - str.length();
			}
		}

        if (str.isEmpty()) {
            return f24;
        }

		// Digits beyond the eighth are dropped and counted into the exponent, which keeps the
		// parsed integer within int range.
		if (str.length() > 9) {
			expon += (str.length() - 8);
			str = str.substring(0, 8);
		}

		int mant = 0;

		try {
			mant = Integer.parseInt(str);
			// Divides by ten, rounding halves up, until six digits remain. Example: "1234567"
			// becomes 123457 with expon 1.
			while (mant > UPPERLIM) {
				int div = mant / 10;

				++expon;

				if (mant - (div * 10) >= 5)
					++div;

				mant = div;
			}
		} catch (Exception e) {
			System.err.println("Caught Exception: " + e.getMessage());
			return f24;
		}

		// A zero mantissa, or more than seven fraction places, leaves Zero. Otherwise the mantissa
		// is scaled up to at least 99999 for precision. Example: "12.5" becomes 125000 with
		// exponent 4.
		if (mant != 0 && expon >= -7) {
			while (expon > -7 && mant < 99999)
			// Go back as far as 7 decimal places
			{
				expon--;
				mant *= 10;
			}

			// A positive exponent cannot be stored. Example: "1500000" reduces to 150000 with
			// expon 1, so it returns Max.
			if (expon > 0) {
				// Input value is out-of-range for Float.
				if (negative)
					return Maxn;
				else
					return Max;
			}

			f24 = PutNumExp(-expon, mant, negative);
		}

		return f24;
	}

	@Override
	public int compareTo(Float24 other) {
		// Compares numeric values. equals compares the raw bytes instead, so 15000 with exponent 4
		// and 150000 with exponent 5 are unequal even though this method returns 0 for them.
		return Double.compare(toDouble(), other.toDouble());
	}

	@Override
	public boolean equals(Object other) {
		if (other == null)
			return false;
		if (!Float24.class.isAssignableFrom(other.getClass()))
			return false;
		final Float24 that = (Float24) other;
		return this.bytes[0] == that.bytes[0] && this.bytes[1] == that.bytes[1] && this.bytes[2] == that.bytes[2];
	}

	@Override
	public int hashCode() {
		// The hash comes from the same three bytes that equals compares.
		return Integer.valueOf(raw()).hashCode();
	}

    /**
     * Splits a double into mantissa · 2^exponent with |mantissa| in [0.5, 1). Example: 1.5 has a
     * biased exponent of 1023, giving −52 after the adjustment. Its 53-bit integer 1.5·2^52 is
     * halved 53 times to 0.75, so the exponent is 1.
     */
    static public FRexpResult frexp(double value)
    {
        FRexpResult result = new FRexpResult();
        long bits = Double.doubleToLongBits(value);
        long i = bits & 0x000FFFFFFFFFFFFFL;
        int e = (int)((bits >> 52) & 0x7FFL); // bits 52..62 are exponent
        boolean neg = (bits < 0); // bit 63 is sign

        // value + value == value holds for zero as well, so zero, NaN and infinities return
        // exponent 0 with the value itself as mantissa.
        if (Double.isNaN(value) || (value + value == value) || Double.isInfinite(value))
        {
            result.exponent = 0;
            result.mantissa = value;
            return result;
        }

        // A subnormal has stored exponent 0 and no implicit leading bit, so its real exponent is
        // taken as 1.
        if (e == 0)
        {
            e++;
        }
        else
        {
            // Adds the implicit leading 1 bit of normal numbers.
            i = i | 0x0010000000000000L;
        }

        e -= 1075; // Maximum exponent plus 52 bits to account for the shift to integer

        double x = (double)i;
        while (x >= 1)
        {
            x /= 2;
            e++;
        }

        if (neg)
        {
            x *= -1;
        }

        result.exponent = e;
        result.mantissa = x;

        return result;
    }

    public byte[] getBytes() {
    	// Returns the backing array itself, so writing to it changes this instance.
    	return bytes;
    }

    public static class FRexpResult
    {
        public int exponent;
        public double mantissa;

        public FRexpResult()
        {
            exponent = 0;
            mantissa = 0;
        }
    }
}
