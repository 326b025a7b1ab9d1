/*
 * Holds integer ids in public static int fields that are not final, with no methods or logic, in
 * two groups: names with an upper-case letter (resIdA to resIdZ2) and names with Lower in them.
 * The class is abstract and declares nothing else, so it cannot be instantiated itself and is used
 * only by reading its fields statically. Because the fields are not final, they are not
 * compile-time constants. Each read by a caller fetches the field's current value, and any code
 * can reassign one, changing what every later reader sees. Values from both groups interleave into
 * one ascending sequence with no repeats, traced run by run below.
 */
package app.resources2;

/**
 * The suppression covers the IDE inspection that suggests narrowing visibility; the fields are
 * public, so code in any package can read and assign them.
 */
@SuppressWarnings("WeakerAccess")
public abstract class ResourceIds {
	/**
	 * resIdA to resIdZ hold 26 consecutive values, 2131886805 through 2131886830, each letter one
	 * more than the letter before it; resIdA follows directly after resIdLowerZ at 2131886804.
	 */
	public static int resIdA = 2131886805;
	public static int resIdB = 2131886806;
	public static int resIdC = 2131886807;
	public static int resIdD = 2131886808;
	public static int resIdE = 2131886809;
	public static int resIdF = 2131886810;
	public static int resIdG = 2131886811;
	public static int resIdH = 2131886812;
	public static int resIdI = 2131886813;
	public static int resIdJ = 2131886814;
	public static int resIdK = 2131886815;
	public static int resIdL = 2131886816;
	public static int resIdM = 2131886817;
	public static int resIdN = 2131886818;
	public static int resIdO = 2131886819;
	public static int resIdP = 2131886820;
	public static int resIdQ = 2131886821;
	public static int resIdR = 2131886822;
	public static int resIdS = 2131886823;
	public static int resIdT = 2131886824;
	public static int resIdU = 2131886825;
	public static int resIdV = 2131886826;
	public static int resIdW = 2131886827;
	public static int resIdX = 2131886828;
	public static int resIdY = 2131886829;
	public static int resIdZ = 2131886830;
	/**
	 * The 0-suffixed upper-case run starts at 2131886857, one past resIdLowerZ0 at 2131886856, and
	 * again climbs by one per letter to resIdZ0 at 2131886882.
	 */
	public static int resIdA0 = 2131886857;
	public static int resIdB0 = 2131886858;
	public static int resIdC0 = 2131886859;
	public static int resIdD0 = 2131886860;
	public static int resIdE0 = 2131886861;
	public static int resIdF0 = 2131886862;
	public static int resIdG0 = 2131886863;
	public static int resIdH0 = 2131886864;
	public static int resIdI0 = 2131886865;
	public static int resIdJ0 = 2131886866;
	public static int resIdK0 = 2131886867;
	public static int resIdL0 = 2131886868;
	public static int resIdM0 = 2131886869;
	public static int resIdN0 = 2131886870;
	public static int resIdO0 = 2131886871;
	public static int resIdP0 = 2131886872;
	public static int resIdQ0 = 2131886873;
	public static int resIdR0 = 2131886874;
	public static int resIdS0 = 2131886875;
	public static int resIdT0 = 2131886876;
	public static int resIdU0 = 2131886877;
	public static int resIdV0 = 2131886878;
	public static int resIdW0 = 2131886879;
	public static int resIdX0 = 2131886880;
	public static int resIdY0 = 2131886881;
	public static int resIdZ0 = 2131886882;
	/**
	 * The 1-suffixed run, 2131886909 to 2131886934, likewise begins right after resIdLowerZ1 at
	 * 2131886908.
	 */
	public static int resIdA1 = 2131886909;
	public static int resIdB1 = 2131886910;
	public static int resIdC1 = 2131886911;
	public static int resIdD1 = 2131886912;
	public static int resIdE1 = 2131886913;
	public static int resIdF1 = 2131886914;
	public static int resIdG1 = 2131886915;
	public static int resIdH1 = 2131886916;
	public static int resIdI1 = 2131886917;
	public static int resIdJ1 = 2131886918;
	public static int resIdK1 = 2131886919;
	public static int resIdL1 = 2131886920;
	public static int resIdM1 = 2131886921;
	public static int resIdN1 = 2131886922;
	public static int resIdO1 = 2131886923;
	public static int resIdP1 = 2131886924;
	public static int resIdQ1 = 2131886925;
	public static int resIdR1 = 2131886926;
	public static int resIdS1 = 2131886927;
	public static int resIdT1 = 2131886928;
	public static int resIdU1 = 2131886929;
	public static int resIdV1 = 2131886930;
	public static int resIdW1 = 2131886931;
	public static int resIdX1 = 2131886932;
	public static int resIdY1 = 2131886933;
	public static int resIdZ1 = 2131886934;
	/**
	 * The 2-suffixed run, 2131886961 to 2131886986, begins right after resIdLowerZ2 at 2131886960
	 * and is followed in value by resIdLowerA3 at 2131886987.
	 */
	public static int resIdA2 = 2131886961;
	public static int resIdB2 = 2131886962;
	public static int resIdC2 = 2131886963;
	public static int resIdD2 = 2131886964;
	public static int resIdE2 = 2131886965;
	public static int resIdF2 = 2131886966;
	public static int resIdG2 = 2131886967;
	public static int resIdH2 = 2131886968;
	public static int resIdI2 = 2131886969;
	public static int resIdJ2 = 2131886970;
	public static int resIdK2 = 2131886971;
	public static int resIdL2 = 2131886972;
	public static int resIdM2 = 2131886973;
	public static int resIdN2 = 2131886974;
	public static int resIdO2 = 2131886975;
	public static int resIdP2 = 2131886976;
	public static int resIdQ2 = 2131886977;
	public static int resIdR2 = 2131886978;
	public static int resIdS2 = 2131886979;
	public static int resIdT2 = 2131886980;
	public static int resIdU2 = 2131886981;
	public static int resIdV2 = 2131886982;
	public static int resIdW2 = 2131886983;
	public static int resIdX2 = 2131886984;
	public static int resIdY2 = 2131886985;
	public static int resIdZ2 = 2131886986;

	/**
	 * Lower fields are listed letter by letter, each base name followed by its suffixed members,
	 * so neighbours in this listing are not neighbours in value; for example resIdLowerA is
	 * 2131886113 while resIdLowerA0 is 2131886831, 718 apart.
	 */
	public static int resIdLowerA = 2131886113;
	/**
	 * resIdLowerA0 to resIdLowerZ0 form one run of 26 consecutive values, 2131886831 to
	 * 2131886856, sitting between resIdZ and resIdA0; the 1- and 2-suffixed lower fields do the
	 * same, at 2131886883 to 2131886908 and 2131886935 to 2131886960.
	 */
	public static int resIdLowerA0 = 2131886831;
	public static int resIdLowerA1 = 2131886883;
	public static int resIdLowerA2 = 2131886935;
	/**
	 * Only the letters A to H have a 3-suffixed member; resIdLowerA3, B3 and C3 are consecutive at
	 * 2131886987 to 2131886989, and from resIdLowerD3 on the gaps widen.
	 */
	public static int resIdLowerA3 = 2131886987;
	/**
	 * The base lower fields for A, B and C are scattered, at 2131886113, 2131886126 and
	 * 2131886154, well below the rest of the table.
	 */
	public static int resIdLowerB = 2131886126;
	public static int resIdLowerB0 = 2131886832;
	public static int resIdLowerB1 = 2131886884;
	public static int resIdLowerB2 = 2131886936;
	public static int resIdLowerB3 = 2131886988;
	public static int resIdLowerC = 2131886154;
	public static int resIdLowerC0 = 2131886833;
	public static int resIdLowerC1 = 2131886885;
	public static int resIdLowerC2 = 2131886937;
	public static int resIdLowerC3 = 2131886989;
	/**
	 * From resIdLowerD at 2131886782 the base lower fields run consecutively to resIdLowerZ at
	 * 2131886804, 23 values that lead straight into resIdA.
	 */
	public static int resIdLowerD = 2131886782;
	public static int resIdLowerD0 = 2131886834;
	public static int resIdLowerD1 = 2131886886;
	public static int resIdLowerD2 = 2131886938;
	/**
	 * resIdLowerD3 is 2131886998, nine above resIdLowerC3; the 3-suffixed members after it are
	 * 2131887000, 2131887008, 2131887014 and 2131887015, so these values cannot be derived by
	 * adding a fixed step to a neighbour.
	 */
	public static int resIdLowerD3 = 2131886998;
	public static int resIdLowerE = 2131886783;
	public static int resIdLowerE0 = 2131886835;
	public static int resIdLowerE1 = 2131886887;
	public static int resIdLowerE2 = 2131886939;
	public static int resIdLowerE3 = 2131887000;
	public static int resIdLowerF = 2131886784;
	public static int resIdLowerF0 = 2131886836;
	public static int resIdLowerF1 = 2131886888;
	public static int resIdLowerF2 = 2131886940;
	public static int resIdLowerF3 = 2131887008;
	public static int resIdLowerG = 2131886785;
	public static int resIdLowerG0 = 2131886837;
	public static int resIdLowerG1 = 2131886889;
	public static int resIdLowerG2 = 2131886941;
	public static int resIdLowerG3 = 2131887014;
	public static int resIdLowerH = 2131886786;
	public static int resIdLowerH0 = 2131886838;
	public static int resIdLowerH1 = 2131886890;
	public static int resIdLowerH2 = 2131886942;
	public static int resIdLowerH3 = 2131887015;
	public static int resIdLowerI = 2131886787;
	public static int resIdLowerI0 = 2131886839;
	public static int resIdLowerI1 = 2131886891;
	public static int resIdLowerI2 = 2131886943;
	/**
	 * From resIdLowerI onward each letter has only its base member and its 0, 1 and 2 suffixed
	 * members.
	 */
	public static int resIdLowerJ = 2131886788;
	public static int resIdLowerJ0 = 2131886840;
	public static int resIdLowerJ1 = 2131886892;
	public static int resIdLowerJ2 = 2131886944;
	public static int resIdLowerK = 2131886789;
	public static int resIdLowerK0 = 2131886841;
	public static int resIdLowerK1 = 2131886893;
	public static int resIdLowerK2 = 2131886945;
	public static int resIdLowerL = 2131886790;
	public static int resIdLowerL0 = 2131886842;
	public static int resIdLowerL1 = 2131886894;
	public static int resIdLowerL2 = 2131886946;
	public static int resIdLowerM = 2131886791;
	public static int resIdLowerM0 = 2131886843;
	public static int resIdLowerM1 = 2131886895;
	public static int resIdLowerM2 = 2131886947;
	public static int resIdLowerN = 2131886792;
	public static int resIdLowerN0 = 2131886844;
	public static int resIdLowerN1 = 2131886896;
	public static int resIdLowerN2 = 2131886948;
	public static int resIdLowerO = 2131886793;
	public static int resIdLowerO0 = 2131886845;
	public static int resIdLowerO1 = 2131886897;
	public static int resIdLowerO2 = 2131886949;
	public static int resIdLowerP = 2131886794;
	public static int resIdLowerP0 = 2131886846;
	public static int resIdLowerP1 = 2131886898;
	public static int resIdLowerP2 = 2131886950;
	public static int resIdLowerQ = 2131886795;
	public static int resIdLowerQ0 = 2131886847;
	public static int resIdLowerQ1 = 2131886899;
	public static int resIdLowerQ2 = 2131886951;
	public static int resIdLowerR = 2131886796;
	public static int resIdLowerR0 = 2131886848;
	public static int resIdLowerR1 = 2131886900;
	public static int resIdLowerR2 = 2131886952;
	public static int resIdLowerS = 2131886797;
	public static int resIdLowerS0 = 2131886849;
	public static int resIdLowerS1 = 2131886901;
	public static int resIdLowerS2 = 2131886953;
	public static int resIdLowerT = 2131886798;
	public static int resIdLowerT0 = 2131886850;
	public static int resIdLowerT1 = 2131886902;
	public static int resIdLowerT2 = 2131886954;
	public static int resIdLowerU = 2131886799;
	public static int resIdLowerU0 = 2131886851;
	public static int resIdLowerU1 = 2131886903;
	public static int resIdLowerU2 = 2131886955;
	public static int resIdLowerV = 2131886800;
	public static int resIdLowerV0 = 2131886852;
	public static int resIdLowerV1 = 2131886904;
	public static int resIdLowerV2 = 2131886956;
	public static int resIdLowerW = 2131886801;
	public static int resIdLowerW0 = 2131886853;
	public static int resIdLowerW1 = 2131886905;
	public static int resIdLowerW2 = 2131886957;
	public static int resIdLowerX = 2131886802;
	public static int resIdLowerX0 = 2131886854;
	public static int resIdLowerX1 = 2131886906;
	public static int resIdLowerX2 = 2131886958;
	public static int resIdLowerY = 2131886803;
	public static int resIdLowerY0 = 2131886855;
	public static int resIdLowerY1 = 2131886907;
	public static int resIdLowerY2 = 2131886959;
	public static int resIdLowerZ = 2131886804;
	public static int resIdLowerZ0 = 2131886856;
	public static int resIdLowerZ1 = 2131886908;
	/**
	 * resIdLowerZ2, the last field listed, is 2131886960, directly below resIdA2 at 2131886961,
	 * which closes the interleaved lower and upper runs.
	 */
	public static int resIdLowerZ2 = 2131886960;
}
