/*
 * Names the integer message numbers used with log calls; each constant's value is the number in
 * its name.
 */
package jet.dataengine.util;

public class DebugMessage
{

	/**
	 * The 1001 to 1011 range mixes ExternalDebug, INFO and WARN names, so only the name tells
	 * these numbers apart by kind.
	 */
	public static final int ExternalDebug1001 = 1001;
	public static final int ExternalDebug1002 = 1002;
	public static final int ExternalDebug1003 = 1003;
	public static final int INFO1004 = 1004;
	public static final int ExternalDebug1005 = 1005;
	public static final int INFO1006 = 1006;
	public static final int ExternalDebug1007 = 1007;
	public static final int INFO1008 = 1008;
	public static final int INFO1009 = 1009;
	public static final int WARN1010 = 1010;
	public static final int ExternalDebug1011 = 1011;
	/**
	 * Info25001 is listed among the 1000s and 2000s, but its value falls outside both ranges.
	 */
	public static final int Info25001 = 25001;
	public static final int INFO2000 = 2000;
	public static final int INFO2001 = 2001;
	public static final int INFO2002 = 2002;
	public static final int INFO2003 = 2003;
	public static final int INFO2004 = 2004;
	public static final int INFO2005 = 2005;
	public static final int INFO2006 = 2006;
	public static final int INFO2007 = 2007;
	public static final int INFO2008 = 2008;
	public static final int INFO2009 = 2009;
	/**
	 * Error numbers run from 4000 to 4078 with gaps: 4002, 4005, 4007, 4041, 4042 and 4068 have no
	 * constant.
	 */
	public static final int ERROR4000 = 4000;
	public static final int ERROR4001 = 4001;
	public static final int ERROR4003 = 4003;
	public static final int ERROR4004 = 4004;
	public static final int ERROR4006 = 4006;
	public static final int ERROR4008 = 4008;
	public static final int ERROR4009 = 4009;
	public static final int ERROR4010 = 4010;
	public static final int ERROR4011 = 4011;
	public static final int ERROR4012 = 4012;
	public static final int ERROR4013 = 4013;
	public static final int ERROR4014 = 4014;
	public static final int ERROR4015 = 4015;
	public static final int ERROR4016 = 4016;
	public static final int ERROR4017 = 4017;
	public static final int ERROR4018 = 4018;
	public static final int ERROR4019 = 4019;
	public static final int ERROR4020 = 4020;
	public static final int ERROR4021 = 4021;
	public static final int ERROR4022 = 4022;
	public static final int ERROR4023 = 4023;
	public static final int ERROR4024 = 4024;
	public static final int ERROR4025 = 4025;
	public static final int ERROR4026 = 4026;
	public static final int ERROR4027 = 4027;
	public static final int ERROR4028 = 4028;
	public static final int ERROR4029 = 4029;
	public static final int ERROR4030 = 4030;
	public static final int ERROR4031 = 4031;
	public static final int ERROR4032 = 4032;
	public static final int ERROR4033 = 4033;
	public static final int ERROR4034 = 4034;
	public static final int ERROR4035 = 4035;
	public static final int ERROR4036 = 4036;
	public static final int ERROR4037 = 4037;
	public static final int ERROR4038 = 4038;
	public static final int ERROR4039 = 4039;
	public static final int ERROR4040 = 4040;
	public static final int ERROR4043 = 4043;
	public static final int ERROR4044 = 4044;
	public static final int ERROR4045 = 4045;
	public static final int ERROR4046 = 4046;
	public static final int ERROR4047 = 4047;
	public static final int ERROR4048 = 4048;
	public static final int ERROR4049 = 4049;
	public static final int ERROR4050 = 4050;
	public static final int ERROR4051 = 4051;
	public static final int ERROR4052 = 4052;
	public static final int ERROR4053 = 4053;
	public static final int ERROR4054 = 4054;
	public static final int ERROR4055 = 4055;
	public static final int ERROR4056 = 4056;
	public static final int ERROR4057 = 4057;
	public static final int ERROR4058 = 4058;
	public static final int ERROR4059 = 4059;
	public static final int ERROR4060 = 4060;
	public static final int ERROR4061 = 4061;
	public static final int ERROR4062 = 4062;
	public static final int ERROR4063 = 4063;
	public static final int ERROR4064 = 4064;
	public static final int ERROR4065 = 4065;
	public static final int ERROR4066 = 4066;
	public static final int ERROR4067 = 4067;
	public static final int ERROR4069 = 4069;
	public static final int ERROR4070 = 4070;
	public static final int ERROR4071 = 4071;
	public static final int ERROR4072 = 4072;
	public static final int ERROR4073 = 4073;
	public static final int ERROR4074 = 4074;
	public static final int ERROR4075 = 4075;
	public static final int ERROR4076 = 4076;
	public static final int ERROR4077 = 4077;
	public static final int ERROR4078 = 4078;
	/**
	 * Lower-case info names cover two ranges: 5000 to 5121 and 8130 to 8138.
	 */
	public static final int info5000 = 5000;
	public static final int info5001 = 5001;
	public static final int info5100 = 5100;
	public static final int info5101 = 5101;
	public static final int info5102 = 5102;
	public static final int info5103 = 5103;
	public static final int info5120 = 5120;
	public static final int info5121 = 5121;
	public static final int info8130 = 8130;
	public static final int info8131 = 8131;
	public static final int info8132 = 8132;
	public static final int info8133 = 8133;
	public static final int info8134 = 8134;
	public static final int info8135 = 8135;
	public static final int info8136 = 8136;
	public static final int info8137 = 8137;
	public static final int info8138 = 8138;
	/**
	 * Warnings take 6101 to 6107, just below the 6200s used by the lower-case error names.
	 */
	public static final int WARN6101 = 6101;
	public static final int WARN6102 = 6102;
	public static final int WARN6103 = 6103;
	public static final int WARN6104 = 6104;
	public static final int WARN6105 = 6105;
	public static final int WARN6106 = 6106;
	public static final int WARN6107 = 6107;
	public static final int error6201 = 6201;
	public static final int error6202 = 6202;
	public static final int error6203 = 6203;
	public static final int error6204 = 6204;
	public static final int error6205 = 6205;
	/**
	 * These two ExternalDebug numbers sit in the same 6200 range as error6201 to error6205.
	 */
	public static final int ExternalDebug6206 = 6206;
	public static final int ExternalDebug6207 = 6207;
	/**
	 * error7201 is the only number in the 7000s.
	 */
	public static final int error7201 = 7201;

}
