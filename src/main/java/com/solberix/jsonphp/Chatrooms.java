/*
 * Holds string values read from JSON whose keys are the numbers "0" through "55" and "100", plus a
 * key "hash", with a getter and a setter for each of them. Gson fills each numbered field through
 * its @SerializedName key, because a Java field name cannot start with a digit. The getters then
 * return whatever was parsed or later set. No accessor reads or changes any other field, so calls
 * may come in any order.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no explicit constructor, so every field starts as null until Gson or a setter fills it.
 * For example, parsing {"0":"a","7":"b","hash":"x"} gives get0() "a", get7() "b" and getHash()
 * "x", while get1() and get100() stay null.
 */
public class Chatrooms {

	/**
	 * The "100" key is declared first, but Gson matches JSON members by name and not by position,
	 * so field order here has no effect on parsing. A JSON key with no matching field, such as
	 * "56" or "101", is skipped without error.
	 */
	@Expose
	@SerializedName("100")
	private String _100;
	/**
	 * Keys "0" to "55" follow in sequence, each bound to the field with the same number after an
	 * underscore. The class keeps no map or list for other keys, so reading a new numbered key
	 * needs its own annotated field.
	 */
	@Expose
	@SerializedName("0")
	private String _0;
	@Expose
	@SerializedName("1")
	private String _1;
	/**
	 * Each value is typed String. Gson's string adapter turns a JSON number or boolean at one of
	 * these keys into its text, so {"2": 5} gives get2() "5". A JSON object or array at such a key
	 * makes parsing throw instead.
	 */
	@Expose
	@SerializedName("2")
	private String _2;
	@Expose
	@SerializedName("3")
	private String _3;
	@Expose
	@SerializedName("4")
	private String _4;
	@Expose
	@SerializedName("5")
	private String _5;
	@Expose
	@SerializedName("6")
	private String _6;
	@Expose
	@SerializedName("7")
	private String _7;
	@Expose
	@SerializedName("8")
	private String _8;
	@Expose
	@SerializedName("9")
	private String _9;
	@Expose
	@SerializedName("10")
	private String _10;
	@Expose
	@SerializedName("11")
	private String _11;
	@Expose
	@SerializedName("12")
	private String _12;
	@Expose
	@SerializedName("13")
	private String _13;
	@Expose
	@SerializedName("14")
	private String _14;
	@Expose
	@SerializedName("15")
	private String _15;
	@Expose
	@SerializedName("16")
	private String _16;
	@Expose
	@SerializedName("17")
	private String _17;
	@Expose
	@SerializedName("18")
	private String _18;
	@Expose
	@SerializedName("19")
	private String _19;
	@Expose
	@SerializedName("20")
	private String _20;
	@Expose
	@SerializedName("21")
	private String _21;
	@Expose
	@SerializedName("22")
	private String _22;
	@Expose
	@SerializedName("23")
	private String _23;
	@Expose
	@SerializedName("24")
	private String _24;
	@Expose
	@SerializedName("25")
	private String _25;
	@Expose
	@SerializedName("26")
	private String _26;
	@Expose
	@SerializedName("27")
	private String _27;
	@Expose
	@SerializedName("28")
	private String _28;
	@Expose
	@SerializedName("29")
	private String _29;
	@Expose
	@SerializedName("30")
	private String _30;
	@Expose
	@SerializedName("31")
	private String _31;
	@Expose
	@SerializedName("32")
	private String _32;
	@Expose
	@SerializedName("33")
	private String _33;
	@Expose
	@SerializedName("34")
	private String _34;
	@Expose
	@SerializedName("35")
	private String _35;
	@Expose
	@SerializedName("36")
	private String _36;
	@Expose
	@SerializedName("37")
	private String _37;
	@Expose
	@SerializedName("38")
	private String _38;
	@Expose
	@SerializedName("39")
	private String _39;
	@Expose
	@SerializedName("40")
	private String _40;
	@Expose
	@SerializedName("41")
	private String _41;
	@Expose
	@SerializedName("42")
	private String _42;
	@Expose
	@SerializedName("43")
	private String _43;
	@Expose
	@SerializedName("44")
	private String _44;
	@Expose
	@SerializedName("45")
	private String _45;
	@Expose
	@SerializedName("46")
	private String _46;
	@Expose
	@SerializedName("47")
	private String _47;
	@Expose
	@SerializedName("48")
	private String _48;
	@Expose
	@SerializedName("49")
	private String _49;
	@Expose
	@SerializedName("50")
	private String _50;
	@Expose
	@SerializedName("51")
	private String _51;
	@Expose
	@SerializedName("52")
	private String _52;
	@Expose
	@SerializedName("53")
	private String _53;
	@Expose
	@SerializedName("54")
	private String _54;
	@Expose
	@SerializedName("55")
	private String _55;
	@Expose
	private String hash;

	/**
	 * 
	 * @return The _100
	 */
	public String get100() {
		// Returns the value as parsed or last set. It is null when the "100" key was absent or
		// held JSON null and set100 was never called.
		return _100;
	}

	/**
	 * 
	 * @param _100
	 *            The 100
	 */
	public void set100(String _100) {
		// This is a plain assignment with no check, so null or an empty string is stored as given.
		// When the object is written out again, Gson's default settings omit a null field
		// entirely.
		this._100 = _100;
	}

	/**
	 * 
	 * @return The _0
	 */
	public String get0() {
		// The number in each accessor name is the JSON key it serves. get0 reads the member named
		// "0", not the first element of any array.
		return _0;
	}

	/**
	 * 
	 * @param _0
	 *            The 0
	 */
	public void set0(String _0) {
		// Overwrites only _0. The other numbered fields and hash keep their values, because no
		// setter here touches more than its own field.
		this._0 = _0;
	}

	/**
	 * 
	 * @return The _1
	 */
	public String get1() {
		return _1;
	}

	/**
	 * 
	 * @param _1
	 *            The 1
	 */
	public void set1(String _1) {
		this._1 = _1;
	}

	/**
	 * 
	 * @return The _2
	 */
	public String get2() {
		return _2;
	}

	/**
	 * 
	 * @param _2
	 *            The 2
	 */
	public void set2(String _2) {
		this._2 = _2;
	}

	/**
	 * 
	 * @return The _3
	 */
	public String get3() {
		return _3;
	}

	/**
	 * 
	 * @param _3
	 *            The 3
	 */
	public void set3(String _3) {
		this._3 = _3;
	}

	/**
	 * 
	 * @return The _4
	 */
	public String get4() {
		// As with the other getters, the caller must handle null, since JSON lacking the "4" key
		// leaves this field unset.
		return _4;
	}

	/**
	 * 
	 * @param _4
	 *            The 4
	 */
	public void set4(String _4) {
		this._4 = _4;
	}

	/**
	 * 
	 * @return The _5
	 */
	public String get5() {
		return _5;
	}

	/**
	 * 
	 * @param _5
	 *            The 5
	 */
	public void set5(String _5) {
		this._5 = _5;
	}

	/**
	 * 
	 * @return The _6
	 */
	public String get6() {
		return _6;
	}

	/**
	 * 
	 * @param _6
	 *            The 6
	 */
	public void set6(String _6) {
		this._6 = _6;
	}

	/**
	 * 
	 * @return The _7
	 */
	public String get7() {
		return _7;
	}

	/**
	 * 
	 * @param _7
	 *            The 7
	 */
	public void set7(String _7) {
		this._7 = _7;
	}

	/**
	 * 
	 * @return The _8
	 */
	public String get8() {
		return _8;
	}

	/**
	 * 
	 * @param _8
	 *            The 8
	 */
	public void set8(String _8) {
		this._8 = _8;
	}

	/**
	 * 
	 * @return The _9
	 */
	public String get9() {
		return _9;
	}

	/**
	 * 
	 * @param _9
	 *            The 9
	 */
	public void set9(String _9) {
		this._9 = _9;
	}

	/**
	 * 
	 * @return The _10
	 */
	public String get10() {
		// From "10" upward, the keys are two-digit strings and the field names follow them
		// exactly: get10 reads "10", not "1" followed by "0".
		return _10;
	}

	/**
	 * 
	 * @param _10
	 *            The 10
	 */
	public void set10(String _10) {
		this._10 = _10;
	}

	/**
	 * 
	 * @return The _11
	 */
	public String get11() {
		return _11;
	}

	/**
	 * 
	 * @param _11
	 *            The 11
	 */
	public void set11(String _11) {
		this._11 = _11;
	}

	/**
	 * 
	 * @return The _12
	 */
	public String get12() {
		return _12;
	}

	/**
	 * 
	 * @param _12
	 *            The 12
	 */
	public void set12(String _12) {
		this._12 = _12;
	}

	/**
	 * 
	 * @return The _13
	 */
	public String get13() {
		return _13;
	}

	/**
	 * 
	 * @param _13
	 *            The 13
	 */
	public void set13(String _13) {
		this._13 = _13;
	}

	/**
	 * 
	 * @return The _14
	 */
	public String get14() {
		return _14;
	}

	/**
	 * 
	 * @param _14
	 *            The 14
	 */
	public void set14(String _14) {
		this._14 = _14;
	}

	/**
	 * 
	 * @return The _15
	 */
	public String get15() {
		return _15;
	}

	/**
	 * 
	 * @param _15
	 *            The 15
	 */
	public void set15(String _15) {
		this._15 = _15;
	}

	/**
	 * 
	 * @return The _16
	 */
	public String get16() {
		return _16;
	}

	/**
	 * 
	 * @param _16
	 *            The 16
	 */
	public void set16(String _16) {
		this._16 = _16;
	}

	/**
	 * 
	 * @return The _17
	 */
	public String get17() {
		return _17;
	}

	/**
	 * 
	 * @param _17
	 *            The 17
	 */
	public void set17(String _17) {
		this._17 = _17;
	}

	/**
	 * 
	 * @return The _18
	 */
	public String get18() {
		return _18;
	}

	/**
	 * 
	 * @param _18
	 *            The 18
	 */
	public void set18(String _18) {
		this._18 = _18;
	}

	/**
	 * 
	 * @return The _19
	 */
	public String get19() {
		return _19;
	}

	/**
	 * 
	 * @param _19
	 *            The 19
	 */
	public void set19(String _19) {
		this._19 = _19;
	}

	/**
	 * 
	 * @return The _20
	 */
	public String get20() {
		// Returns the value of the "20" key. The class applies no trimming or conversion, so a
		// value of whitespace comes back unchanged.
		return _20;
	}

	/**
	 * 
	 * @param _20
	 *            The 20
	 */
	public void set20(String _20) {
		this._20 = _20;
	}

	/**
	 * 
	 * @return The _21
	 */
	public String get21() {
		return _21;
	}

	/**
	 * 
	 * @param _21
	 *            The 21
	 */
	public void set21(String _21) {
		this._21 = _21;
	}

	/**
	 * 
	 * @return The _22
	 */
	public String get22() {
		return _22;
	}

	/**
	 * 
	 * @param _22
	 *            The 22
	 */
	public void set22(String _22) {
		this._22 = _22;
	}

	/**
	 * 
	 * @return The _23
	 */
	public String get23() {
		return _23;
	}

	/**
	 * 
	 * @param _23
	 *            The 23
	 */
	public void set23(String _23) {
		this._23 = _23;
	}

	/**
	 * 
	 * @return The _24
	 */
	public String get24() {
		return _24;
	}

	/**
	 * 
	 * @param _24
	 *            The 24
	 */
	public void set24(String _24) {
		this._24 = _24;
	}

	/**
	 * 
	 * @return The _25
	 */
	public String get25() {
		return _25;
	}

	/**
	 * 
	 * @param _25
	 *            The 25
	 */
	public void set25(String _25) {
		this._25 = _25;
	}

	/**
	 * 
	 * @return The _26
	 */
	public String get26() {
		return _26;
	}

	/**
	 * 
	 * @param _26
	 *            The 26
	 */
	public void set26(String _26) {
		this._26 = _26;
	}

	/**
	 * 
	 * @return The _27
	 */
	public String get27() {
		return _27;
	}

	/**
	 * 
	 * @param _27
	 *            The 27
	 */
	public void set27(String _27) {
		this._27 = _27;
	}

	/**
	 * 
	 * @return The _28
	 */
	public String get28() {
		return _28;
	}

	/**
	 * 
	 * @param _28
	 *            The 28
	 */
	public void set28(String _28) {
		this._28 = _28;
	}

	/**
	 * 
	 * @return The _29
	 */
	public String get29() {
		return _29;
	}

	/**
	 * 
	 * @param _29
	 *            The 29
	 */
	public void set29(String _29) {
		this._29 = _29;
	}

	/**
	 * 
	 * @return The _30
	 */
	public String get30() {
		return _30;
	}

	/**
	 * 
	 * @param _30
	 *            The 30
	 */
	public void set30(String _30) {
		this._30 = _30;
	}

	/**
	 * 
	 * @return The _31
	 */
	public String get31() {
		return _31;
	}

	/**
	 * 
	 * @param _31
	 *            The 31
	 */
	public void set31(String _31) {
		this._31 = _31;
	}

	/**
	 * 
	 * @return The _32
	 */
	public String get32() {
		// Reads "32". Like every getter here, it returns the stored reference directly, with no
		// copying or lookup.
		return _32;
	}

	/**
	 * 
	 * @param _32
	 *            The 32
	 */
	public void set32(String _32) {
		this._32 = _32;
	}

	/**
	 * 
	 * @return The _33
	 */
	public String get33() {
		return _33;
	}

	/**
	 * 
	 * @param _33
	 *            The 33
	 */
	public void set33(String _33) {
		this._33 = _33;
	}

	/**
	 * 
	 * @return The _34
	 */
	public String get34() {
		return _34;
	}

	/**
	 * 
	 * @param _34
	 *            The 34
	 */
	public void set34(String _34) {
		this._34 = _34;
	}

	/**
	 * 
	 * @return The _35
	 */
	public String get35() {
		return _35;
	}

	/**
	 * 
	 * @param _35
	 *            The 35
	 */
	public void set35(String _35) {
		this._35 = _35;
	}

	/**
	 * 
	 * @return The _36
	 */
	public String get36() {
		return _36;
	}

	/**
	 * 
	 * @param _36
	 *            The 36
	 */
	public void set36(String _36) {
		this._36 = _36;
	}

	/**
	 * 
	 * @return The _37
	 */
	public String get37() {
		return _37;
	}

	/**
	 * 
	 * @param _37
	 *            The 37
	 */
	public void set37(String _37) {
		this._37 = _37;
	}

	/**
	 * 
	 * @return The _38
	 */
	public String get38() {
		return _38;
	}

	/**
	 * 
	 * @param _38
	 *            The 38
	 */
	public void set38(String _38) {
		this._38 = _38;
	}

	/**
	 * 
	 * @return The _39
	 */
	public String get39() {
		return _39;
	}

	/**
	 * 
	 * @param _39
	 *            The 39
	 */
	public void set39(String _39) {
		this._39 = _39;
	}

	/**
	 * 
	 * @return The _40
	 */
	public String get40() {
		// Reads "40". The value holds no relation to get4 or get0 even though the names share
		// digits.
		return _40;
	}

	/**
	 * 
	 * @param _40
	 *            The 40
	 */
	public void set40(String _40) {
		this._40 = _40;
	}

	/**
	 * 
	 * @return The _41
	 */
	public String get41() {
		return _41;
	}

	/**
	 * 
	 * @param _41
	 *            The 41
	 */
	public void set41(String _41) {
		this._41 = _41;
	}

	/**
	 * 
	 * @return The _42
	 */
	public String get42() {
		return _42;
	}

	/**
	 * 
	 * @param _42
	 *            The 42
	 */
	public void set42(String _42) {
		this._42 = _42;
	}

	/**
	 * 
	 * @return The _43
	 */
	public String get43() {
		return _43;
	}

	/**
	 * 
	 * @param _43
	 *            The 43
	 */
	public void set43(String _43) {
		this._43 = _43;
	}

	/**
	 * 
	 * @return The _44
	 */
	public String get44() {
		return _44;
	}

	/**
	 * 
	 * @param _44
	 *            The 44
	 */
	public void set44(String _44) {
		this._44 = _44;
	}

	/**
	 * 
	 * @return The _45
	 */
	public String get45() {
		return _45;
	}

	/**
	 * 
	 * @param _45
	 *            The 45
	 */
	public void set45(String _45) {
		this._45 = _45;
	}

	/**
	 * 
	 * @return The _46
	 */
	public String get46() {
		return _46;
	}

	/**
	 * 
	 * @param _46
	 *            The 46
	 */
	public void set46(String _46) {
		this._46 = _46;
	}

	/**
	 * 
	 * @return The _47
	 */
	public String get47() {
		return _47;
	}

	/**
	 * 
	 * @param _47
	 *            The 47
	 */
	public void set47(String _47) {
		this._47 = _47;
	}

	/**
	 * 
	 * @return The _48
	 */
	public String get48() {
		return _48;
	}

	/**
	 * 
	 * @param _48
	 *            The 48
	 */
	public void set48(String _48) {
		this._48 = _48;
	}

	/**
	 * 
	 * @return The _49
	 */
	public String get49() {
		return _49;
	}

	/**
	 * 
	 * @param _49
	 *            The 49
	 */
	public void set49(String _49) {
		this._49 = _49;
	}

	/**
	 * 
	 * @return The _50
	 */
	public String get50() {
		// Reads "50". Values at different keys are independent, so an equal string at "5" and "50"
		// is stored twice.
		return _50;
	}

	/**
	 * 
	 * @param _50
	 *            The 50
	 */
	public void set50(String _50) {
		this._50 = _50;
	}

	/**
	 * 
	 * @return The _51
	 */
	public String get51() {
		return _51;
	}

	/**
	 * 
	 * @param _51
	 *            The 51
	 */
	public void set51(String _51) {
		this._51 = _51;
	}

	/**
	 * 
	 * @return The _52
	 */
	public String get52() {
		return _52;
	}

	/**
	 * 
	 * @param _52
	 *            The 52
	 */
	public void set52(String _52) {
		this._52 = _52;
	}

	/**
	 * 
	 * @return The _53
	 */
	public String get53() {
		return _53;
	}

	/**
	 * 
	 * @param _53
	 *            The 53
	 */
	public void set53(String _53) {
		this._53 = _53;
	}

	/**
	 * 
	 * @return The _54
	 */
	public String get54() {
		return _54;
	}

	/**
	 * 
	 * @param _54
	 *            The 54
	 */
	public void set54(String _54) {
		this._54 = _54;
	}

	/**
	 * 
	 * @return The _55
	 */
	public String get55() {
		// get55 serves the highest key in the sequence. The next key this class knows is "100",
		// read by get100.
		return _55;
	}

	/**
	 * 
	 * @param _55
	 *            The 55
	 */
	public void set55(String _55) {
		// Setting "55" to null and serializing again drops the key from the output, under Gson's
		// default of leaving nulls out.
		this._55 = _55;
	}

	/**
	 * 
	 * @return The hash
	 */
	public String getHash() {
		// Returns the value of the "hash" key as parsed or set. Nothing in this class derives it
		// from the numbered fields, so it does not change when they do.
		return hash;
	}

	/**
	 * 
	 * @param hash
	 *            The hash
	 */
	public void setHash(String hash) {
		// Stores the given hash as is. Keeping it consistent with the numbered values is up to the
		// caller, since no accessor here computes or checks it.
		this.hash = hash;
	}

}
