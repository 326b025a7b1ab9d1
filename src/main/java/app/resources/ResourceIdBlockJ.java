/*
 * Lists literal resource ids, each a public static int whose name is "id" followed by the eight
 * hex digits of its own value. The 178 fields run in rising order from 0x7f110000 through
 * 0x7f1100be, and thirteen values in that range have no field. Nothing is computed: each field is
 * set by its initializer when the class is first initialized. Being abstract with only static
 * members, the class is read through its name and never instantiated. No field is final, so a
 * value assigned elsewhere at run time is what every later reader sees.
 */
package app.resources;

/** Resource ids of one resource type; each field is named after its id. */
public abstract class ResourceIdBlockJ {
    /**
     * The first value, 0x7f110000, is 2131820544 in decimal, and its name carries the same hex
     * digits. The top byte 7f keeps this value and every later one positive as a signed int.
     */
    public static int id7f110000 = 0x7f110000;

    public static int id7f110001 = 0x7f110001;

    public static int id7f110002 = 0x7f110002;

    public static int id7f110003 = 0x7f110003;

    public static int id7f110004 = 0x7f110004;

    public static int id7f110005 = 0x7f110005;

    public static int id7f110006 = 0x7f110006;

    public static int id7f110007 = 0x7f110007;

    public static int id7f110008 = 0x7f110008;

    public static int id7f110009 = 0x7f110009;

    public static int id7f11000a = 0x7f11000a;

    public static int id7f11000b = 0x7f11000b;

    public static int id7f11000c = 0x7f11000c;

    public static int id7f11000d = 0x7f11000d;

    /**
     * 0x7f11000e has no field; the run goes from 0x7f11000d straight to 0x7f11000f.
     */
    public static int id7f11000f = 0x7f11000f;

    public static int id7f110010 = 0x7f110010;

    public static int id7f110011 = 0x7f110011;

    public static int id7f110012 = 0x7f110012;

    public static int id7f110013 = 0x7f110013;

    public static int id7f110014 = 0x7f110014;

    public static int id7f110015 = 0x7f110015;

    public static int id7f110016 = 0x7f110016;

    public static int id7f110017 = 0x7f110017;

    /**
     * 0x7f110018 and 0x7f110019 are skipped here, and 0x7f11001b right after this field. Code that
     * walks ids by adding 1 would reach values with no field.
     */
    public static int id7f11001a = 0x7f11001a;

    public static int id7f11001c = 0x7f11001c;

    public static int id7f11001d = 0x7f11001d;

    public static int id7f11001e = 0x7f11001e;

    public static int id7f11001f = 0x7f11001f;

    public static int id7f110020 = 0x7f110020;

    public static int id7f110021 = 0x7f110021;

    public static int id7f110022 = 0x7f110022;

    public static int id7f110023 = 0x7f110023;

    public static int id7f110024 = 0x7f110024;

    public static int id7f110025 = 0x7f110025;

    public static int id7f110026 = 0x7f110026;

    public static int id7f110027 = 0x7f110027;

    public static int id7f110028 = 0x7f110028;

    public static int id7f110029 = 0x7f110029;

    public static int id7f11002a = 0x7f11002a;

    public static int id7f11002b = 0x7f11002b;

    public static int id7f11002c = 0x7f11002c;

    public static int id7f11002d = 0x7f11002d;

    public static int id7f11002e = 0x7f11002e;

    public static int id7f11002f = 0x7f11002f;

    public static int id7f110030 = 0x7f110030;

    public static int id7f110031 = 0x7f110031;

    public static int id7f110032 = 0x7f110032;

    public static int id7f110033 = 0x7f110033;

    public static int id7f110034 = 0x7f110034;

    public static int id7f110035 = 0x7f110035;

    public static int id7f110036 = 0x7f110036;

    public static int id7f110037 = 0x7f110037;

    public static int id7f110038 = 0x7f110038;

    public static int id7f110039 = 0x7f110039;

    public static int id7f11003a = 0x7f11003a;

    public static int id7f11003b = 0x7f11003b;

    public static int id7f11003c = 0x7f11003c;

    public static int id7f11003d = 0x7f11003d;

    public static int id7f11003e = 0x7f11003e;

    public static int id7f11003f = 0x7f11003f;

    public static int id7f110040 = 0x7f110040;

    public static int id7f110041 = 0x7f110041;

    public static int id7f110042 = 0x7f110042;

    public static int id7f110043 = 0x7f110043;

    public static int id7f110044 = 0x7f110044;

    public static int id7f110045 = 0x7f110045;

    public static int id7f110046 = 0x7f110046;

    public static int id7f110047 = 0x7f110047;

    public static int id7f110048 = 0x7f110048;

    public static int id7f110049 = 0x7f110049;

    public static int id7f11004a = 0x7f11004a;

    public static int id7f11004b = 0x7f11004b;

    public static int id7f11004c = 0x7f11004c;

    public static int id7f11004d = 0x7f11004d;

    public static int id7f11004e = 0x7f11004e;

    public static int id7f11004f = 0x7f11004f;

    public static int id7f110050 = 0x7f110050;

    public static int id7f110051 = 0x7f110051;

    public static int id7f110052 = 0x7f110052;

    /**
     * 0x7f110053 and 0x7f110055 have no field; these two single gaps sit on either side of this
     * field.
     */
    public static int id7f110054 = 0x7f110054;

    public static int id7f110056 = 0x7f110056;

    public static int id7f110057 = 0x7f110057;

    public static int id7f110058 = 0x7f110058;

    public static int id7f110059 = 0x7f110059;

    public static int id7f11005a = 0x7f11005a;

    public static int id7f11005b = 0x7f11005b;

    public static int id7f11005c = 0x7f11005c;

    public static int id7f11005d = 0x7f11005d;

    public static int id7f11005e = 0x7f11005e;

    public static int id7f11005f = 0x7f11005f;

    public static int id7f110060 = 0x7f110060;

    public static int id7f110061 = 0x7f110061;

    public static int id7f110062 = 0x7f110062;

    public static int id7f110063 = 0x7f110063;

    public static int id7f110064 = 0x7f110064;

    public static int id7f110065 = 0x7f110065;

    public static int id7f110066 = 0x7f110066;

    public static int id7f110067 = 0x7f110067;

    public static int id7f110068 = 0x7f110068;

    /**
     * 0x7f110069 is skipped; the list moves from 0x7f110068 to this field.
     */
    public static int id7f11006a = 0x7f11006a;

    public static int id7f11006b = 0x7f11006b;

    public static int id7f11006c = 0x7f11006c;

    public static int id7f11006d = 0x7f11006d;

    public static int id7f11006e = 0x7f11006e;

    public static int id7f11006f = 0x7f11006f;

    public static int id7f110070 = 0x7f110070;

    public static int id7f110071 = 0x7f110071;

    public static int id7f110072 = 0x7f110072;

    public static int id7f110073 = 0x7f110073;

    public static int id7f110074 = 0x7f110074;

    public static int id7f110075 = 0x7f110075;

    public static int id7f110076 = 0x7f110076;

    public static int id7f110077 = 0x7f110077;

    public static int id7f110078 = 0x7f110078;

    /**
     * This is the widest gap in this class: three values, 0x7f110079 through 0x7f11007b, have no
     * field.
     */
    public static int id7f11007c = 0x7f11007c;

    public static int id7f11007d = 0x7f11007d;

    public static int id7f11007e = 0x7f11007e;

    public static int id7f11007f = 0x7f11007f;

    public static int id7f110080 = 0x7f110080;

    public static int id7f110081 = 0x7f110081;

    public static int id7f110082 = 0x7f110082;

    public static int id7f110083 = 0x7f110083;

    public static int id7f110084 = 0x7f110084;

    public static int id7f110085 = 0x7f110085;

    public static int id7f110086 = 0x7f110086;

    public static int id7f110087 = 0x7f110087;

    public static int id7f110088 = 0x7f110088;

    public static int id7f110089 = 0x7f110089;

    public static int id7f11008a = 0x7f11008a;

    public static int id7f11008b = 0x7f11008b;

    public static int id7f11008c = 0x7f11008c;

    public static int id7f11008d = 0x7f11008d;

    public static int id7f11008e = 0x7f11008e;

    public static int id7f11008f = 0x7f11008f;

    public static int id7f110090 = 0x7f110090;

    public static int id7f110091 = 0x7f110091;

    public static int id7f110092 = 0x7f110092;

    public static int id7f110093 = 0x7f110093;

    public static int id7f110094 = 0x7f110094;

    public static int id7f110095 = 0x7f110095;

    public static int id7f110096 = 0x7f110096;

    /**
     * 0x7f110097 has no field; the list moves from 0x7f110096 to this one.
     */
    public static int id7f110098 = 0x7f110098;

    public static int id7f110099 = 0x7f110099;

    public static int id7f11009a = 0x7f11009a;

    public static int id7f11009b = 0x7f11009b;

    public static int id7f11009c = 0x7f11009c;

    public static int id7f11009d = 0x7f11009d;

    public static int id7f11009e = 0x7f11009e;

    public static int id7f11009f = 0x7f11009f;

    public static int id7f1100a0 = 0x7f1100a0;

    public static int id7f1100a1 = 0x7f1100a1;

    public static int id7f1100a2 = 0x7f1100a2;

    public static int id7f1100a3 = 0x7f1100a3;

    public static int id7f1100a4 = 0x7f1100a4;

    public static int id7f1100a5 = 0x7f1100a5;

    public static int id7f1100a6 = 0x7f1100a6;

    public static int id7f1100a7 = 0x7f1100a7;

    public static int id7f1100a8 = 0x7f1100a8;

    public static int id7f1100a9 = 0x7f1100a9;

    public static int id7f1100aa = 0x7f1100aa;

    public static int id7f1100ab = 0x7f1100ab;

    public static int id7f1100ac = 0x7f1100ac;

    public static int id7f1100ad = 0x7f1100ad;

    public static int id7f1100ae = 0x7f1100ae;

    /**
     * 0x7f1100af and 0x7f1100b0 are skipped, the last gap before the run ends.
     */
    public static int id7f1100b1 = 0x7f1100b1;

    public static int id7f1100b2 = 0x7f1100b2;

    public static int id7f1100b3 = 0x7f1100b3;

    public static int id7f1100b4 = 0x7f1100b4;

    public static int id7f1100b5 = 0x7f1100b5;

    public static int id7f1100b6 = 0x7f1100b6;

    public static int id7f1100b7 = 0x7f1100b7;

    public static int id7f1100b8 = 0x7f1100b8;

    public static int id7f1100b9 = 0x7f1100b9;

    public static int id7f1100ba = 0x7f1100ba;

    public static int id7f1100bb = 0x7f1100bb;

    public static int id7f1100bc = 0x7f1100bc;

    public static int id7f1100bd = 0x7f1100bd;

    /**
     * 0x7f1100be is the highest value here. A field added after it keeps the rising order only if
     * its value is larger, and its name should repeat its hex digits the way every other field's
     * does.
     */
    public static int id7f1100be = 0x7f1100be;

}
