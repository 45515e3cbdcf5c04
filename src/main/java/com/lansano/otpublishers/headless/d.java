/*
 * Defines 330 named int constants and nothing else: no methods, no changing state, and no code
 * here that reads them. Each field is static, final and set by a constant expression, so the Java
 * compiler copies its value into every class that uses it, and an edited value reaches a caller
 * only when that caller is compiled again. Ordered by value, the names run a to z, then A to Z,
 * then a0 to z0, then A0 to Z0, and so on through the digit 4, ending at a5 to r5, each value
 * larger than the one before. Field names are case-sensitive, so a and A are two fields with
 * different values.
 */
package com.lansano.otpublishers.headless;

// View resource identifiers
public final class d {
    /**
     * The plain uppercase fields start just above z (2131361918), from A at 2131361919 up to Z at
     * 2131361979; the run has holes, so a value cannot be worked out from a letter's position.
     */
    public static final int A = 2131361919;
    /**
     * The 0-suffixed uppercase fields start right after z0 (2131362110), from A0 = 2131362111 to
     * Z0 = 2131362259, which is one below a1; being constant expressions, any of these can serve
     * as a case label in a switch.
     */
    public static final int A0 = 2131362111;
    public static final int A1 = 2131362433;
    public static final int A2 = 2131362828;
    public static final int A3 = 2131363077;
    public static final int A4 = 2131363321;
    public static final int B = 2131361920;
    public static final int B0 = 2131362112;
    public static final int B1 = 2131362434;
    public static final int B2 = 2131362829;
    public static final int B3 = 2131363078;
    public static final int B4 = 2131363322;
    public static final int C = 2131361921;
    public static final int C0 = 2131362144;
    public static final int C1 = 2131362445;
    public static final int C2 = 2131362830;
    public static final int C3 = 2131363079;
    public static final int C4 = 2131363323;
    public static final int D = 2131361922;
    public static final int D0 = 2131362145;
    public static final int D1 = 2131362447;
    public static final int D2 = 2131362831;
    /**
     * D3 = 2131363117 is 38 above C3 (2131363079), although A3, B3 and C3 rise by one each.
     */
    public static final int D3 = 2131363117;
    public static final int D4 = 2131363324;
    public static final int E = 2131361944;
    public static final int E0 = 2131362146;
    public static final int E1 = 2131362449;
    public static final int E2 = 2131362833;
    public static final int E3 = 2131363119;
    public static final int E4 = 2131363325;
    public static final int F = 2131361945;
    public static final int F0 = 2131362147;
    public static final int F1 = 2131362450;
    public static final int F2 = 2131362834;
    public static final int F3 = 2131363121;
    public static final int F4 = 2131363326;
    public static final int G = 2131361946;
    public static final int G0 = 2131362148;
    public static final int G1 = 2131362451;
    public static final int G2 = 2131362835;
    public static final int G3 = 2131363135;
    public static final int G4 = 2131363327;
    public static final int H = 2131361947;
    public static final int H0 = 2131362149;
    public static final int H1 = 2131362452;
    public static final int H2 = 2131362836;
    public static final int H3 = 2131363145;
    public static final int H4 = 2131363329;
    public static final int I = 2131361949;
    public static final int I0 = 2131362150;
    public static final int I1 = 2131362453;
    public static final int I2 = 2131362838;
    /**
     * I3 = 2131363215 is 70 above H3 (2131363145), the widest step between neighbouring uppercase
     * digit-3 names, so code that needs a field's value must read the field itself.
     */
    public static final int I3 = 2131363215;
    public static final int I4 = 2131363342;
    public static final int J = 2131361950;
    public static final int J0 = 2131362152;
    public static final int J1 = 2131362454;
    public static final int J2 = 2131362849;
    public static final int J3 = 2131363234;
    public static final int J4 = 2131363343;
    public static final int K = 2131361951;
    public static final int K0 = 2131362153;
    public static final int K1 = 2131362466;
    public static final int K2 = 2131362850;
    public static final int K3 = 2131363235;
    public static final int K4 = 2131363344;
    public static final int L = 2131361952;
    public static final int L0 = 2131362154;
    public static final int L1 = 2131362467;
    public static final int L2 = 2131362851;
    public static final int L3 = 2131363236;
    public static final int L4 = 2131363345;
    public static final int M = 2131361953;
    public static final int M0 = 2131362168;
    public static final int M1 = 2131362478;
    public static final int M2 = 2131362852;
    /**
     * M3 = 2131363275 is 39 above L3 (2131363236); from M3 to X3 the values then rise by one each,
     * up to 2131363286.
     */
    public static final int M3 = 2131363275;
    public static final int M4 = 2131363346;
    public static final int N = 2131361954;
    public static final int N0 = 2131362169;
    public static final int N1 = 2131362511;
    public static final int N2 = 2131362853;
    public static final int N3 = 2131363276;
    public static final int N4 = 2131363347;
    public static final int O = 2131361955;
    public static final int O0 = 2131362170;
    public static final int O1 = 2131362512;
    public static final int O2 = 2131362854;
    public static final int O3 = 2131363277;
    public static final int O4 = 2131363348;
    public static final int P = 2131361956;
    public static final int P0 = 2131362171;
    /**
     * P1 = 2131362565 is 53 above O1 (2131362512), while N1 and O1 differ by only one.
     */
    public static final int P1 = 2131362565;
    public static final int P2 = 2131362856;
    public static final int P3 = 2131363278;
    public static final int P4 = 2131363349;
    public static final int Q = 2131361957;
    public static final int Q0 = 2131362172;
    public static final int Q1 = 2131362567;
    public static final int Q2 = 2131362857;
    public static final int Q3 = 2131363279;
    public static final int Q4 = 2131363350;
    /**
     * R to Y rise by one each (2131361959 to 2131361966), but Z jumps to 2131361979, a gap of 13,
     * so neighbouring letters are only ordered, not evenly spaced.
     */
    public static final int R = 2131361959;
    public static final int R0 = 2131362225;
    public static final int R1 = 2131362570;
    public static final int R2 = 2131362858;
    public static final int R3 = 2131363280;
    public static final int R4 = 2131363351;
    public static final int S = 2131361960;
    public static final int S0 = 2131362252;
    public static final int S1 = 2131362602;
    public static final int S2 = 2131362873;
    public static final int S3 = 2131363281;
    public static final int S4 = 2131363352;
    public static final int T = 2131361961;
    public static final int T0 = 2131362253;
    public static final int T1 = 2131362603;
    public static final int T2 = 2131362874;
    public static final int T3 = 2131363282;
    public static final int T4 = 2131363353;
    public static final int U = 2131361962;
    public static final int U0 = 2131362254;
    public static final int U1 = 2131362604;
    public static final int U2 = 2131362875;
    public static final int U3 = 2131363283;
    public static final int U4 = 2131363354;
    public static final int V = 2131361963;
    public static final int V0 = 2131362255;
    public static final int V1 = 2131362605;
    public static final int V2 = 2131362876;
    public static final int V3 = 2131363284;
    public static final int V4 = 2131363355;
    public static final int W = 2131361964;
    public static final int W0 = 2131362256;
    public static final int W1 = 2131362613;
    public static final int W2 = 2131362892;
    public static final int W3 = 2131363285;
    public static final int W4 = 2131363356;
    public static final int X = 2131361965;
    public static final int X0 = 2131362257;
    public static final int X1 = 2131362614;
    public static final int X2 = 2131362893;
    public static final int X3 = 2131363286;
    public static final int X4 = 2131363357;
    public static final int Y = 2131361966;
    public static final int Y0 = 2131362258;
    public static final int Y1 = 2131362615;
    public static final int Y2 = 2131362908;
    public static final int Y3 = 2131363288;
    public static final int Y4 = 2131363358;
    public static final int Z = 2131361979;
    public static final int Z0 = 2131362259;
    public static final int Z1 = 2131362641;
    public static final int Z2 = 2131362909;
    public static final int Z3 = 2131363289;
    /**
     * Z4 = 2131363359 is the largest uppercase value; the next larger value in the class is a5 =
     * 2131363360.
     */
    public static final int Z4 = 2131363359;

    /**
     * a holds the smallest value in the class, 2131361806, and the plain lowercase fields a to r
     * rise by one each, up to r = 2131361823.
     */
    public static final int a = 2131361806;
    /**
     * a0 = 2131362020 is 41 above Z (2131361979), the only step from an uppercase run to the next
     * digit's lowercase run that is more than one; Z0 to a1, Z1 to a2, Z2 to a3, Z3 to a4 and Z4
     * to a5 each step by one.
     */
    public static final int a0 = 2131362020;
    public static final int a1 = 2131362260;
    public static final int a2 = 2131362642;
    public static final int a3 = 2131362910;
    public static final int a4 = 2131363290;
    /**
     * Only a to r have a 5-suffixed field; a5 = 2131363360 starts that last run, which ends at r5
     * = 2131363435, the largest value in the class.
     */
    public static final int a5 = 2131363360;
    public static final int b = 2131361807;
    public static final int b0 = 2131362021;
    public static final int b1 = 2131362261;
    public static final int b2 = 2131362643;
    public static final int b3 = 2131362911;
    public static final int b4 = 2131363291;
    public static final int b5 = 2131363361;
    public static final int c = 2131361808;
    public static final int c0 = 2131362022;
    public static final int c1 = 2131362262;
    public static final int c2 = 2131362644;
    public static final int c3 = 2131362912;
    public static final int c4 = 2131363292;
    public static final int c5 = 2131363362;
    public static final int d = 2131361809;
    public static final int d0 = 2131362023;
    public static final int d1 = 2131362263;
    /**
     * d2 = 2131362764 is 120 above c2 (2131362644), the widest step between neighbouring lowercase
     * digit-2 names.
     */
    public static final int d2 = 2131362764;
    public static final int d3 = 2131362947;
    public static final int d4 = 2131363293;
    public static final int d5 = 2131363363;
    public static final int e = 2131361810;
    public static final int e0 = 2131362024;
    public static final int e1 = 2131362264;
    public static final int e2 = 2131362766;
    public static final int e3 = 2131362948;
    public static final int e4 = 2131363294;
    public static final int e5 = 2131363365;
    public static final int f = 2131361811;
    public static final int f0 = 2131362025;
    public static final int f1 = 2131362265;
    public static final int f2 = 2131362801;
    public static final int f3 = 2131362949;
    public static final int f4 = 2131363295;
    public static final int f5 = 2131363366;
    public static final int g = 2131361812;
    public static final int g0 = 2131362028;
    public static final int g1 = 2131362266;
    public static final int g2 = 2131362803;
    public static final int g3 = 2131362974;
    public static final int g4 = 2131363296;
    public static final int g5 = 2131363368;
    public static final int h = 2131361813;
    public static final int h0 = 2131362031;
    public static final int h1 = 2131362267;
    public static final int h2 = 2131362804;
    public static final int h3 = 2131362975;
    public static final int h4 = 2131363297;
    public static final int h5 = 2131363371;
    public static final int i = 2131361814;
    public static final int i0 = 2131362032;
    public static final int i1 = 2131362285;
    public static final int i2 = 2131362805;
    public static final int i3 = 2131362976;
    public static final int i4 = 2131363298;
    public static final int i5 = 2131363373;
    public static final int j = 2131361815;
    public static final int j0 = 2131362033;
    public static final int j1 = 2131362286;
    public static final int j2 = 2131362807;
    public static final int j3 = 2131362977;
    public static final int j4 = 2131363299;
    public static final int j5 = 2131363374;
    public static final int k = 2131361816;
    public static final int k0 = 2131362034;
    public static final int k1 = 2131362287;
    public static final int k2 = 2131362809;
    public static final int k3 = 2131362979;
    public static final int k4 = 2131363300;
    public static final int k5 = 2131363375;
    public static final int l = 2131361817;
    public static final int l0 = 2131362035;
    public static final int l1 = 2131362288;
    public static final int l2 = 2131362810;
    public static final int l3 = 2131362981;
    public static final int l4 = 2131363301;
    public static final int l5 = 2131363376;
    public static final int m = 2131361818;
    public static final int m0 = 2131362036;
    public static final int m1 = 2131362372;
    public static final int m2 = 2131362811;
    public static final int m3 = 2131362982;
    public static final int m4 = 2131363302;
    public static final int m5 = 2131363377;
    public static final int n = 2131361819;
    public static final int n0 = 2131362043;
    public static final int n1 = 2131362373;
    public static final int n2 = 2131362813;
    public static final int n3 = 2131362983;
    public static final int n4 = 2131363303;
    public static final int n5 = 2131363378;
    public static final int o = 2131361820;
    public static final int o0 = 2131362044;
    public static final int o1 = 2131362374;
    public static final int o2 = 2131362814;
    public static final int o3 = 2131362984;
    public static final int o4 = 2131363304;
    public static final int o5 = 2131363379;
    public static final int p = 2131361821;
    public static final int p0 = 2131362045;
    public static final int p1 = 2131362375;
    public static final int p2 = 2131362815;
    public static final int p3 = 2131362985;
    public static final int p4 = 2131363306;
    public static final int p5 = 2131363381;
    public static final int q = 2131361822;
    public static final int q0 = 2131362046;
    public static final int q1 = 2131362397;
    public static final int q2 = 2131362816;
    public static final int q3 = 2131362986;
    public static final int q4 = 2131363308;
    /**
     * q5 jumps 53 past p5 (2131363381 to 2131363434), and r5 follows at 2131363435.
     */
    public static final int q5 = 2131363434;
    public static final int r = 2131361823;
    public static final int r0 = 2131362051;
    public static final int r1 = 2131362424;
    public static final int r2 = 2131362817;
    public static final int r3 = 2131362987;
    public static final int r4 = 2131363311;
    public static final int r5 = 2131363435;
    /**
     * s to z have no 5-suffixed field; s jumps from r (2131361823) to 2131361900, a gap of 77, and
     * the plain lowercase run ends at z = 2131361918, one below A.
     */
    public static final int s = 2131361900;
    public static final int s0 = 2131362066;
    public static final int s1 = 2131362425;
    public static final int s2 = 2131362818;
    public static final int s3 = 2131362988;
    public static final int s4 = 2131363313;
    public static final int t = 2131361901;
    public static final int t0 = 2131362068;
    public static final int t1 = 2131362426;
    public static final int t2 = 2131362819;
    public static final int t3 = 2131362998;
    public static final int t4 = 2131363314;
    public static final int u = 2131361902;
    public static final int u0 = 2131362069;
    public static final int u1 = 2131362427;
    public static final int u2 = 2131362820;
    public static final int u3 = 2131363001;
    public static final int u4 = 2131363315;
    public static final int v = 2131361903;
    public static final int v0 = 2131362105;
    public static final int v1 = 2131362428;
    public static final int v2 = 2131362822;
    public static final int v3 = 2131363014;
    public static final int v4 = 2131363316;
    public static final int w = 2131361908;
    public static final int w0 = 2131362106;
    public static final int w1 = 2131362429;
    public static final int w2 = 2131362823;
    public static final int w3 = 2131363015;
    public static final int w4 = 2131363317;
    public static final int x = 2131361912;
    public static final int x0 = 2131362107;
    public static final int x1 = 2131362430;
    public static final int x2 = 2131362824;
    public static final int x3 = 2131363045;
    public static final int x4 = 2131363318;
    public static final int y = 2131361917;
    public static final int y0 = 2131362109;
    public static final int y1 = 2131362431;
    public static final int y2 = 2131362825;
    public static final int y3 = 2131363046;
    public static final int y4 = 2131363319;
    public static final int z = 2131361918;
    public static final int z0 = 2131362110;
    public static final int z1 = 2131362432;
    public static final int z2 = 2131362827;
    /**
     * z3 = 2131363055 and A3 = 2131363077 differ by 22, the only step from a lowercase run to its
     * uppercase run that is more than one; z to A, z0 to A0, z1 to A1, z2 to A2 and z4 to A4 each
     * step by one.
     */
    public static final int z3 = 2131363055;
    /**
     * z4 = 2131363320 ends the lowercase digit-4 run, and A4 follows at 2131363321.
     */
    public static final int z4 = 2131363320;
}
