/*
 * Holds two groups of public static int values for the app's resources. The first is a run of
 * literal ids, each named "id" followed by its own hex digits. The second is a run of layout ids
 * copied from the generated R.layout class under the same member names. Nothing here computes or
 * checks anything: each value comes from its initializer when the class is first initialized, and
 * the literal group is assigned before the R.layout group because static initializers run in text
 * order. The class is abstract and has only static members, so callers read fields through the
 * class name and never need an instance.
 */
package app.resources;

import com.prisario.gallery.R;

/** Resource ids of one resource type; each field is named after its id. */
public abstract class ResourceIdBlockG {
        /**
         * Each literal field keeps its value in its name: the name is "id" followed by the eight
         * lowercase hex digits of the value, so 0x7f0d001c is held by id7f0d001c and equals
         * 2131558428 in decimal. Keep that pairing when adding or editing a field, or a reader who
         * goes by the name gets a different number. The top two hex digits are 7f in every field,
         * so every value is below 0x7fffffff and stays positive as a signed int. No field is
         * final, so a value assigned elsewhere at run time replaces the initializer for every
         * later reader.
         */
        public static int id7f0d001c = 0x7f0d001c;

        /**
         * Values rise, but not by one each time. No field exists for 0x7f0d001d, so code that
         * steps from one id to the next by adding 1 would land on a value this class does not
         * list.
         */
        public static int id7f0d001e = 0x7f0d001e;

        public static int id7f0d001f = 0x7f0d001f;

        public static int id7f0d0020 = 0x7f0d0020;

        public static int id7f0d0021 = 0x7f0d0021;

        public static int id7f0d0022 = 0x7f0d0022;

        public static int id7f0d0023 = 0x7f0d0023;

        public static int id7f0d0024 = 0x7f0d0024;

        public static int id7f0d0025 = 0x7f0d0025;

        public static int id7f0d0026 = 0x7f0d0026;

        public static int id7f0d0027 = 0x7f0d0027;

        public static int id7f0d0028 = 0x7f0d0028;

        public static int id7f0d0029 = 0x7f0d0029;

        public static int id7f0d002a = 0x7f0d002a;

        public static int id7f0d002b = 0x7f0d002b;

        public static int id7f0d002c = 0x7f0d002c;

        public static int id7f0d002d = 0x7f0d002d;

        public static int id7f0d002e = 0x7f0d002e;

        public static int id7f0d002f = 0x7f0d002f;

        public static int id7f0d0030 = 0x7f0d0030;

        public static int id7f0d0032 = 0x7f0d0032;

        /**
         * After 0x7f0d0030 the next fields are 0x7f0d0032 and then 0x7f0d003a. Low bytes 0x31 and
         * 0x33 through 0x39 have no field, and the rising order is kept across the gap.
         */
        public static int id7f0d003a = 0x7f0d003a;

        public static int id7f0d003b = 0x7f0d003b;

        public static int id7f0d003c = 0x7f0d003c;

        public static int id7f0d003d = 0x7f0d003d;

        public static int id7f0d003e = 0x7f0d003e;

        public static int id7f0d003f = 0x7f0d003f;

        public static int id7f0d0040 = 0x7f0d0040;

        public static int id7f0d0041 = 0x7f0d0041;

        public static int id7f0d0042 = 0x7f0d0042;

        public static int id7f0d0043 = 0x7f0d0043;

        public static int id7f0d0044 = 0x7f0d0044;

        public static int id7f0d0045 = 0x7f0d0045;

        public static int id7f0d0046 = 0x7f0d0046;

        public static int id7f0d0047 = 0x7f0d0047;

        public static int id7f0d0048 = 0x7f0d0048;

        /**
         * 0x7f0d0049 has no field; the list moves from 0x7f0d0048 straight to 0x7f0d004a.
         */
        public static int id7f0d004a = 0x7f0d004a;

        public static int id7f0d004b = 0x7f0d004b;

        public static int id7f0d004c = 0x7f0d004c;

        public static int id7f0d004d = 0x7f0d004d;

        public static int id7f0d004e = 0x7f0d004e;

        public static int id7f0d004f = 0x7f0d004f;

        public static int id7f0d0050 = 0x7f0d0050;

        public static int id7f0d0051 = 0x7f0d0051;

        public static int id7f0d0052 = 0x7f0d0052;

        public static int id7f0d0053 = 0x7f0d0053;

        public static int id7f0d0054 = 0x7f0d0054;

        public static int id7f0d0055 = 0x7f0d0055;

        public static int id7f0d0056 = 0x7f0d0056;

        public static int id7f0d0057 = 0x7f0d0057;

        public static int id7f0d0058 = 0x7f0d0058;

        public static int id7f0d0059 = 0x7f0d0059;

        public static int id7f0d005a = 0x7f0d005a;

        public static int id7f0d005b = 0x7f0d005b;

        public static int id7f0d005c = 0x7f0d005c;

        public static int id7f0d005d = 0x7f0d005d;

        public static int id7f0d005e = 0x7f0d005e;

        public static int id7f0d005f = 0x7f0d005f;

        public static int id7f0d0060 = 0x7f0d0060;

        public static int id7f0d0061 = 0x7f0d0061;

        public static int id7f0d0062 = 0x7f0d0062;

        public static int id7f0d0063 = 0x7f0d0063;

        public static int id7f0d0064 = 0x7f0d0064;

        public static int id7f0d0065 = 0x7f0d0065;

        public static int id7f0d0066 = 0x7f0d0066;

        /**
         * This is a wide jump: 0x7f0d0066 is followed by 0x7f0d0098, so the 49 low-byte values
         * 0x67 through 0x97 have no field.
         */
        public static int id7f0d0098 = 0x7f0d0098;

        public static int id7f0d0099 = 0x7f0d0099;

        public static int id7f0d009a = 0x7f0d009a;

        public static int id7f0d009b = 0x7f0d009b;

        public static int id7f0d009c = 0x7f0d009c;

        public static int id7f0d009d = 0x7f0d009d;

        /**
         * 0x7f0d009e through 0x7f0d00a2 have no field, and neither does 0x7f0d00a4, which falls
         * between this field and the next.
         */
        public static int id7f0d00a3 = 0x7f0d00a3;

        public static int id7f0d00a5 = 0x7f0d00a5;

        public static int id7f0d00a6 = 0x7f0d00a6;

        public static int id7f0d00a7 = 0x7f0d00a7;

        public static int id7f0d00a8 = 0x7f0d00a8;

        public static int id7f0d00a9 = 0x7f0d00a9;

        public static int id7f0d00aa = 0x7f0d00aa;

        public static int id7f0d00ab = 0x7f0d00ab;

        public static int id7f0d00ac = 0x7f0d00ac;

        public static int id7f0d00ad = 0x7f0d00ad;

        public static int id7f0d00ae = 0x7f0d00ae;

        public static int id7f0d00af = 0x7f0d00af;

        public static int id7f0d00b0 = 0x7f0d00b0;

        public static int id7f0d00b1 = 0x7f0d00b1;

        public static int id7f0d00b2 = 0x7f0d00b2;

        public static int id7f0d00b4 = 0x7f0d00b4;

        public static int id7f0d00b5 = 0x7f0d00b5;

        public static int id7f0d00b6 = 0x7f0d00b6;

        public static int id7f0d00b7 = 0x7f0d00b7;

        public static int id7f0d00b8 = 0x7f0d00b8;

        public static int id7f0d00b9 = 0x7f0d00b9;

        public static int id7f0d00bb = 0x7f0d00bb;

        public static int id7f0d00bc = 0x7f0d00bc;

        public static int id7f0d00bd = 0x7f0d00bd;

        public static int id7f0d00bf = 0x7f0d00bf;

        public static int id7f0d00c0 = 0x7f0d00c0;

        public static int id7f0d00c1 = 0x7f0d00c1;

        public static int id7f0d00c2 = 0x7f0d00c2;

        public static int id7f0d00c3 = 0x7f0d00c3;

        public static int id7f0d00c5 = 0x7f0d00c5;

        public static int id7f0d00c6 = 0x7f0d00c6;

        public static int id7f0d00c7 = 0x7f0d00c7;

        public static int id7f0d00c8 = 0x7f0d00c8;

        public static int id7f0d00c9 = 0x7f0d00c9;

        public static int id7f0d00ca = 0x7f0d00ca;

        public static int id7f0d00cb = 0x7f0d00cb;

        public static int id7f0d00cd = 0x7f0d00cd;

        public static int id7f0d00ce = 0x7f0d00ce;

        public static int id7f0d00cf = 0x7f0d00cf;

        public static int id7f0d00d0 = 0x7f0d00d0;

        public static int id7f0d00d1 = 0x7f0d00d1;

        public static int id7f0d00d2 = 0x7f0d00d2;

        public static int id7f0d00d3 = 0x7f0d00d3;

        public static int id7f0d00d5 = 0x7f0d00d5;

        public static int id7f0d00d6 = 0x7f0d00d6;

        public static int id7f0d00d7 = 0x7f0d00d7;

        public static int id7f0d00d8 = 0x7f0d00d8;

        public static int id7f0d00d9 = 0x7f0d00d9;

        public static int id7f0d00da = 0x7f0d00da;

        public static int id7f0d00db = 0x7f0d00db;

        public static int id7f0d00dc = 0x7f0d00dc;

        public static int id7f0d00dd = 0x7f0d00dd;

        public static int id7f0d00de = 0x7f0d00de;

        public static int id7f0d00df = 0x7f0d00df;

        public static int id7f0d00e0 = 0x7f0d00e0;

        public static int id7f0d00e1 = 0x7f0d00e1;

        public static int id7f0d00e2 = 0x7f0d00e2;

        public static int id7f0d00e3 = 0x7f0d00e3;

        public static int id7f0d00e4 = 0x7f0d00e4;

        public static int id7f0d00e5 = 0x7f0d00e5;

        public static int id7f0d00e6 = 0x7f0d00e6;

        public static int id7f0d00e7 = 0x7f0d00e7;

        public static int id7f0d00e8 = 0x7f0d00e8;

        public static int id7f0d00e9 = 0x7f0d00e9;

        public static int id7f0d00ea = 0x7f0d00ea;

        public static int id7f0d00eb = 0x7f0d00eb;

        public static int id7f0d00ec = 0x7f0d00ec;

        public static int id7f0d00ed = 0x7f0d00ed;

        public static int id7f0d00ee = 0x7f0d00ee;

        public static int id7f0d00ef = 0x7f0d00ef;

        /**
         * 0x7f0d00ef is followed by 0x7f0d00fb, skipping eleven values, 0xf0 through 0xfa.
         */
        public static int id7f0d00fb = 0x7f0d00fb;

        public static int id7f0d00fc = 0x7f0d00fc;

        public static int id7f0d00fd = 0x7f0d00fd;

        public static int id7f0d00fe = 0x7f0d00fe;

        public static int id7f0d00ff = 0x7f0d00ff;

        /**
         * The order compares whole values, not only the last byte, so 0x7f0d0101 follows
         * 0x7f0d00ff; 0x7f0d0100 has no field.
         */
        public static int id7f0d0101 = 0x7f0d0101;

        public static int id7f0d0102 = 0x7f0d0102;

        public static int id7f0d0103 = 0x7f0d0103;

        public static int id7f0d0104 = 0x7f0d0104;

        public static int id7f0d0105 = 0x7f0d0105;

        public static int id7f0d0106 = 0x7f0d0106;

        public static int id7f0d0108 = 0x7f0d0108;

        public static int id7f0d0109 = 0x7f0d0109;

        public static int id7f0d010a = 0x7f0d010a;

        public static int id7f0d010b = 0x7f0d010b;

        public static int id7f0d010c = 0x7f0d010c;

        public static int id7f0d010e = 0x7f0d010e;

        public static int id7f0d010f = 0x7f0d010f;

        public static int id7f0d0110 = 0x7f0d0110;

        public static int id7f0d0111 = 0x7f0d0111;

        public static int id7f0d0112 = 0x7f0d0112;

        public static int id7f0d0113 = 0x7f0d0113;

        public static int id7f0d0114 = 0x7f0d0114;

        public static int id7f0d0116 = 0x7f0d0116;

        public static int id7f0d0117 = 0x7f0d0117;

        public static int id7f0d0118 = 0x7f0d0118;

        /**
         * Six values, 0x7f0d0119 through 0x7f0d011e, are skipped between 0x7f0d0118 and this
         * field.
         */
        public static int id7f0d011f = 0x7f0d011f;

        public static int id7f0d0120 = 0x7f0d0120;

        public static int id7f0d0121 = 0x7f0d0121;

        public static int id7f0d0122 = 0x7f0d0122;

        public static int id7f0d0123 = 0x7f0d0123;

        public static int id7f0d0124 = 0x7f0d0124;

        public static int id7f0d0125 = 0x7f0d0125;

        public static int id7f0d0128 = 0x7f0d0128;

        public static int id7f0d0129 = 0x7f0d0129;

        public static int id7f0d012a = 0x7f0d012a;

        public static int id7f0d012b = 0x7f0d012b;

        public static int id7f0d012c = 0x7f0d012c;

        public static int id7f0d012d = 0x7f0d012d;

        public static int id7f0d012e = 0x7f0d012e;

        public static int id7f0d0130 = 0x7f0d0130;

        public static int id7f0d0131 = 0x7f0d0131;

        public static int id7f0d0132 = 0x7f0d0132;

        public static int id7f0d0133 = 0x7f0d0133;

        public static int id7f0d0134 = 0x7f0d0134;

        public static int id7f0d0135 = 0x7f0d0135;

        public static int id7f0d0137 = 0x7f0d0137;

        public static int id7f0d0138 = 0x7f0d0138;

        public static int id7f0d0139 = 0x7f0d0139;

        public static int id7f0d013a = 0x7f0d013a;

        public static int id7f0d013b = 0x7f0d013b;

        public static int id7f0d013c = 0x7f0d013c;

        public static int id7f0d013d = 0x7f0d013d;

        public static int id7f0d013e = 0x7f0d013e;

        public static int id7f0d0140 = 0x7f0d0140;

        public static int id7f0d0141 = 0x7f0d0141;

        public static int id7f0d0142 = 0x7f0d0142;

        public static int id7f0d0143 = 0x7f0d0143;

        public static int id7f0d0145 = 0x7f0d0145;

        public static int id7f0d0146 = 0x7f0d0146;

        public static int id7f0d0147 = 0x7f0d0147;

        public static int id7f0d0148 = 0x7f0d0148;

        public static int id7f0d0149 = 0x7f0d0149;

        public static int id7f0d014a = 0x7f0d014a;

        public static int id7f0d014b = 0x7f0d014b;

        public static int id7f0d014c = 0x7f0d014c;

        public static int id7f0d014d = 0x7f0d014d;

        public static int id7f0d014e = 0x7f0d014e;

        public static int id7f0d014f = 0x7f0d014f;

        public static int id7f0d0150 = 0x7f0d0150;

        public static int id7f0d0151 = 0x7f0d0151;

        public static int id7f0d0152 = 0x7f0d0152;

        public static int id7f0d0153 = 0x7f0d0153;

        public static int id7f0d0154 = 0x7f0d0154;

        public static int id7f0d0155 = 0x7f0d0155;

        public static int id7f0d0156 = 0x7f0d0156;

        public static int id7f0d0157 = 0x7f0d0157;

        public static int id7f0d0158 = 0x7f0d0158;

        public static int id7f0d015a = 0x7f0d015a;

        public static int id7f0d015b = 0x7f0d015b;

        public static int id7f0d015c = 0x7f0d015c;

        public static int id7f0d015d = 0x7f0d015d;

        public static int id7f0d015f = 0x7f0d015f;

        public static int id7f0d0161 = 0x7f0d0161;

        public static int id7f0d0162 = 0x7f0d0162;

        public static int id7f0d0164 = 0x7f0d0164;

        public static int id7f0d0165 = 0x7f0d0165;

        public static int id7f0d0166 = 0x7f0d0166;

        public static int id7f0d0167 = 0x7f0d0167;

        /**
         * Four values, 0x7f0d0168 through 0x7f0d016b, have no field.
         */
        public static int id7f0d016c = 0x7f0d016c;

        public static int id7f0d016d = 0x7f0d016d;

        public static int id7f0d016e = 0x7f0d016e;

        /**
         * Three values, 0x7f0d016f through 0x7f0d0171, have no field.
         */
        public static int id7f0d0172 = 0x7f0d0172;

        public static int id7f0d0173 = 0x7f0d0173;

        public static int id7f0d0174 = 0x7f0d0174;

        public static int id7f0d0175 = 0x7f0d0175;

        public static int id7f0d0176 = 0x7f0d0176;

        public static int id7f0d0177 = 0x7f0d0177;

        public static int id7f0d0178 = 0x7f0d0178;

        public static int id7f0d0179 = 0x7f0d0179;

        public static int id7f0d017b = 0x7f0d017b;

        public static int id7f0d017c = 0x7f0d017c;

        public static int id7f0d017d = 0x7f0d017d;

        public static int id7f0d017f = 0x7f0d017f;

        public static int id7f0d0180 = 0x7f0d0180;

        public static int id7f0d0182 = 0x7f0d0182;

        public static int id7f0d0184 = 0x7f0d0184;

        public static int id7f0d0186 = 0x7f0d0186;

        public static int id7f0d0187 = 0x7f0d0187;

        public static int id7f0d0189 = 0x7f0d0189;

        public static int id7f0d018a = 0x7f0d018a;

        public static int id7f0d018b = 0x7f0d018b;

        public static int id7f0d018c = 0x7f0d018c;

        public static int id7f0d018d = 0x7f0d018d;

        public static int id7f0d018e = 0x7f0d018e;

        public static int id7f0d018f = 0x7f0d018f;

        public static int id7f0d0190 = 0x7f0d0190;

        public static int id7f0d0191 = 0x7f0d0191;

        public static int id7f0d0192 = 0x7f0d0192;

        public static int id7f0d0194 = 0x7f0d0194;

        public static int id7f0d0196 = 0x7f0d0196;

        public static int id7f0d0198 = 0x7f0d0198;

        public static int id7f0d0199 = 0x7f0d0199;

        public static int id7f0d019a = 0x7f0d019a;

        public static int id7f0d019b = 0x7f0d019b;

        public static int id7f0d019c = 0x7f0d019c;

        public static int id7f0d019e = 0x7f0d019e;

        public static int id7f0d019f = 0x7f0d019f;

        public static int id7f0d01a0 = 0x7f0d01a0;

        public static int id7f0d01a3 = 0x7f0d01a3;

        public static int id7f0d01a4 = 0x7f0d01a4;

        public static int id7f0d01a6 = 0x7f0d01a6;

        public static int id7f0d01a9 = 0x7f0d01a9;

        public static int id7f0d01aa = 0x7f0d01aa;

        public static int id7f0d01ab = 0x7f0d01ab;

        public static int id7f0d01ac = 0x7f0d01ac;

        public static int id7f0d01ad = 0x7f0d01ad;

        public static int id7f0d01ae = 0x7f0d01ae;

        public static int id7f0d01af = 0x7f0d01af;

        public static int id7f0d01b0 = 0x7f0d01b0;

        public static int id7f0d01b2 = 0x7f0d01b2;

        public static int id7f0d01b4 = 0x7f0d01b4;

        public static int id7f0d01b5 = 0x7f0d01b5;

        public static int id7f0d01b6 = 0x7f0d01b6;

        public static int id7f0d01b7 = 0x7f0d01b7;

        public static int id7f0d01b9 = 0x7f0d01b9;

        public static int id7f0d01ba = 0x7f0d01ba;

        public static int id7f0d01bb = 0x7f0d01bb;

        public static int id7f0d01bc = 0x7f0d01bc;

        /**
         * 0x7f0d01bd through 0x7f0d01bf are skipped, three values in all.
         */
        public static int id7f0d01c0 = 0x7f0d01c0;

        public static int id7f0d01c1 = 0x7f0d01c1;

        public static int id7f0d01c2 = 0x7f0d01c2;

        public static int id7f0d01c3 = 0x7f0d01c3;

        public static int id7f0d01c6 = 0x7f0d01c6;

        public static int id7f0d01c7 = 0x7f0d01c7;

        public static int id7f0d01c9 = 0x7f0d01c9;

        public static int id7f0d01ca = 0x7f0d01ca;

        public static int id7f0d01cd = 0x7f0d01cd;

        public static int id7f0d01ce = 0x7f0d01ce;

        public static int id7f0d01cf = 0x7f0d01cf;

        public static int id7f0d01d0 = 0x7f0d01d0;

        public static int id7f0d01d4 = 0x7f0d01d4;

        public static int id7f0d01d5 = 0x7f0d01d5;

        public static int id7f0d01d6 = 0x7f0d01d6;

        public static int id7f0d01d8 = 0x7f0d01d8;

        public static int id7f0d01d9 = 0x7f0d01d9;

        public static int id7f0d01dc = 0x7f0d01dc;

        public static int id7f0d01df = 0x7f0d01df;

        public static int id7f0d01e0 = 0x7f0d01e0;

        public static int id7f0d01e1 = 0x7f0d01e1;

        public static int id7f0d01e4 = 0x7f0d01e4;

        public static int id7f0d01e6 = 0x7f0d01e6;

        public static int id7f0d01e8 = 0x7f0d01e8;

        public static int id7f0d01e9 = 0x7f0d01e9;

        public static int id7f0d01ed = 0x7f0d01ed;

        public static int id7f0d01f0 = 0x7f0d01f0;

        public static int id7f0d01f1 = 0x7f0d01f1;

        public static int id7f0d01f2 = 0x7f0d01f2;

        public static int id7f0d01f3 = 0x7f0d01f3;

        public static int id7f0d01f5 = 0x7f0d01f5;

        public static int id7f0d01f7 = 0x7f0d01f7;

        public static int id7f0d01f8 = 0x7f0d01f8;

        public static int id7f0d01fa = 0x7f0d01fa;

        public static int id7f0d01fb = 0x7f0d01fb;

        public static int id7f0d01fc = 0x7f0d01fc;

        public static int id7f0d01fd = 0x7f0d01fd;

        public static int id7f0d01ff = 0x7f0d01ff;

        public static int id7f0d0200 = 0x7f0d0200;

        public static int id7f0d0204 = 0x7f0d0204;

        public static int id7f0d0205 = 0x7f0d0205;

        public static int id7f0d0207 = 0x7f0d0207;

        public static int id7f0d0208 = 0x7f0d0208;

        public static int id7f0d020c = 0x7f0d020c;

        /**
         * Four values, 0x7f0d020d through 0x7f0d0210, sit between 0x7f0d020c and this field with
         * no field of their own.
         */
        public static int id7f0d0211 = 0x7f0d0211;

        public static int id7f0d0212 = 0x7f0d0212;

        public static int id7f0d0213 = 0x7f0d0213;

        /**
         * Six values, 0x7f0d0214 through 0x7f0d0219, are skipped.
         */
        public static int id7f0d021a = 0x7f0d021a;

        /**
         * Seven values, 0x7f0d021b through 0x7f0d0221, are skipped before this field.
         */
        public static int id7f0d0222 = 0x7f0d0222;

        public static int id7f0d0223 = 0x7f0d0223;

        public static int id7f0d0224 = 0x7f0d0224;

        public static int id7f0d0225 = 0x7f0d0225;

        public static int id7f0d0226 = 0x7f0d0226;

        public static int id7f0d0227 = 0x7f0d0227;

        public static int id7f0d0228 = 0x7f0d0228;

        public static int id7f0d0229 = 0x7f0d0229;

        public static int id7f0d022e = 0x7f0d022e;

        public static int id7f0d022f = 0x7f0d022f;

        public static int id7f0d0230 = 0x7f0d0230;

        public static int id7f0d0232 = 0x7f0d0232;

        public static int id7f0d0233 = 0x7f0d0233;

        public static int id7f0d0235 = 0x7f0d0235;

        public static int id7f0d0236 = 0x7f0d0236;

        public static int id7f0d0237 = 0x7f0d0237;

        public static int id7f0d0238 = 0x7f0d0238;

        public static int id7f0d0239 = 0x7f0d0239;

        public static int id7f0d023a = 0x7f0d023a;

        public static int id7f0d023b = 0x7f0d023b;

        public static int id7f0d023c = 0x7f0d023c;

        public static int id7f0d023d = 0x7f0d023d;

        public static int id7f0d023e = 0x7f0d023e;

        public static int id7f0d023f = 0x7f0d023f;

        public static int id7f0d0240 = 0x7f0d0240;

        public static int id7f0d0241 = 0x7f0d0241;

        public static int id7f0d0242 = 0x7f0d0242;

        /**
         * This is the widest gap in the literal group: 0x7f0d0242 is followed by 0x7f0d0286,
         * leaving the 67 values 0x7f0d0243 through 0x7f0d0285 with no field.
         */
        public static int id7f0d0286 = 0x7f0d0286;

        public static int id7f0d0287 = 0x7f0d0287;

        public static int id7f0d028a = 0x7f0d028a;

        public static int id7f0d028b = 0x7f0d028b;

        public static int id7f0d028c = 0x7f0d028c;

        public static int id7f0d028e = 0x7f0d028e;

        public static int id7f0d028f = 0x7f0d028f;

        public static int id7f0d0291 = 0x7f0d0291;

        public static int id7f0d0292 = 0x7f0d0292;

        public static int id7f0d0296 = 0x7f0d0296;

        public static int id7f0d0299 = 0x7f0d0299;

        public static int id7f0d029a = 0x7f0d029a;

        public static int id7f0d029b = 0x7f0d029b;

        /**
         * This field holds the highest literal value and follows a gap of 17 values, 0x7f0d029c
         * through 0x7f0d02ac. Of the 659 values from 0x7f0d001c through 0x7f0d02ad, 379 have a
         * field. A field added after this one keeps the rising order only if its value is larger.
         */
        public static int id7f0d02ad = 0x7f0d02ad;

    /** The fields below are read by name; each is set from the aapt-made R. */
    public static int activity_album_privacy = R.layout.activity_album_privacy;
    /**
     * Like activity_album_privacy above it, each of these 62 layout fields takes the R.layout
     * member of exactly the same name, with letters, case and underscores alike. A name found here
     * therefore also names the entry it copies. The copy is made once, at class initialization,
     * and this class never reads R.layout again, so a field holds the value R.layout had at that
     * moment.
     */
    public static int activity_clean_compress_progress = R.layout.activity_clean_compress_progress;
    public static int activity_clean_main = R.layout.activity_clean_main;
    public static int activity_photo_preview_intent = R.layout.activity_photo_preview_intent;
    /**
     * The layout fields are listed in name order with case ignored. activity_photo_preview_intent
     * sorts before activityAddPrivacy because, once both are lower case, the underscore (0x5F)
     * comes before the letter a (0x61). Placing a new field by the same rule keeps the list
     * searchable by eye.
     */
    public static int activityAddPrivacy = R.layout.activityAddPrivacy;
    public static int activityAlbumImage = R.layout.activityAlbumImage;
    public static int activityMemoryPreview = R.layout.activityMemoryPreview;
    public static int activitySubtitleList = R.layout.activitySubtitleList;
    public static int albumToolbar = R.layout.albumToolbar;
    /**
     * Short names such as b3, d3, H5, P2 and Y4 are used exactly as R.layout spells them. The name
     * is the only link between each field and its source. b3 sorts after albumToolbar and before
     * brightnessOverlay because the digit 3 sorts before the letter r.
     */
    public static int b3 = R.layout.b3;
    public static int brightnessOverlay = R.layout.brightnessOverlay;
    public static int captureOverlay = R.layout.captureOverlay;
    public static int choiceDialog = R.layout.choiceDialog;
    public static int d3 = R.layout.d3;
    public static int dialog2_option_item = R.layout.dialog2_option_item;
    public static int dialog_confirm_action = R.layout.dialog_confirm_action;
    public static int dialog_delete = R.layout.dialog_delete;
    public static int dialog_duration = R.layout.dialog_duration;
    public static int dialog_name_input = R.layout.dialog_name_input;
    public static int dialog_permission = R.layout.dialog_permission;
    public static int dialog_progress = R.layout.dialog_progress;
    public static int dialog_rename = R.layout.dialog_rename;
    public static int dialog_theme_mode = R.layout.dialog_theme_mode;
    /**
     * dialogProgress below and dialog_progress above are separate fields, each copying its own
     * R.layout member. Java treats names that differ in underscores or case as unrelated, so
     * changing one leaves the other untouched.
     */
    public static int dialogAccredit = R.layout.dialogAccredit;
    public static int dialogProgress = R.layout.dialogProgress;
    public static int dialogScopeAccredit = R.layout.dialogScopeAccredit;
    public static int downloadDialog = R.layout.downloadDialog;
    public static int fastForwardOverlay = R.layout.fastForwardOverlay;
    public static int fragment_video_back = R.layout.fragment_video_back;
    public static int fragment_video_controls = R.layout.fragment_video_controls;
    public static int frameItem = R.layout.frameItem;
    public static int framePickerDialog = R.layout.framePickerDialog;
    public static int grid_album = R.layout.grid_album;
    /**
     * H5 sits between grid_album and itemAlbum because the sort ignores case: h falls after g and
     * before i.
     */
    public static int H5 = R.layout.H5;
    public static int itemAlbum = R.layout.itemAlbum;
    public static int itemSectionHeader = R.layout.itemSectionHeader;
    public static int itemSubtitle = R.layout.itemSubtitle;
    public static int layout_group_grid = R.layout.layout_group_grid;
    public static int layout_privacy_album = R.layout.layout_privacy_album;
    /**
     * layout_group_grid and layout_privacy_album come before layoutBase for the same reason as the
     * activity names: an underscore sorts before any letter.
     */
    public static int layoutBase = R.layout.layoutBase;
    public static int layoutE = R.layout.layoutE;
    public static int layoutLowerT5 = R.layout.layoutLowerT5;
    public static int layoutLowerU5 = R.layout.layoutLowerU5;
    public static int layoutP = R.layout.layoutP;
    public static int layoutPlain = R.layout.layoutPlain;
    public static int layoutPrivacyTitle = R.layout.layoutPrivacyTitle;
    public static int layoutRationale = R.layout.layoutRationale;
    public static int layoutS = R.layout.layoutS;
    public static int layoutTitled = R.layout.layoutTitled;
    public static int livePhotoPlayer = R.layout.livePhotoPlayer;
    public static int loadingDialog = R.layout.loadingDialog;
    public static int optionPopup = R.layout.optionPopup;
    /**
     * P2 sorts after optionPopup and before panel_filter_adjust, since the digit 2 comes before
     * the letter a when case is ignored.
     */
    public static int P2 = R.layout.P2;
    public static int panel_filter_adjust = R.layout.panel_filter_adjust;
    public static int panel_image_picker = R.layout.panel_image_picker;
    public static int pick_album_item_view = R.layout.pick_album_item_view;
    public static int pinned_album = R.layout.pinned_album;
    public static int resource_select_item = R.layout.resource_select_item;
    public static int rewindOverlay = R.layout.rewindOverlay;
    public static int speedOverlay = R.layout.speedOverlay;
    public static int title_bar_layout = R.layout.title_bar_layout;
    /**
     * Y4 is the last field both in the list and in initialization order. The class has no static
     * block, so once Y4 is assigned, class initialization is complete.
     */
    public static int Y4 = R.layout.Y4;
}
