package app.editor;

// Drawable resource ids
public final class DrawableIds
{
    /**
     * Blank finals, each assigned once in the static block below. They are not compile-time
     * constants. Code that reads them gets the value when this class is initialised, instead of a
     * copy inlined into its own class file. None of them can be used as a switch case label.
     */
    public static final int drawableA;
    /**
     * Each uppercase letter has a base id and three suffixed ids, 0 to 2.
     */
    public static final int drawableA0;
    public static final int drawableA1;
    public static final int drawableA2;
    public static final int drawableB;
    public static final int drawableB0;
    public static final int drawableB1;
    public static final int drawableB2;
    public static final int drawableC;
    public static final int drawableC0;
    public static final int drawableC1;
    public static final int drawableC2;
    public static final int drawableD;
    public static final int drawableD0;
    public static final int drawableD1;
    public static final int drawableD2;
    public static final int drawableE;
    public static final int drawableE0;
    public static final int drawableE1;
    public static final int drawableE2;
    public static final int drawableF;
    public static final int drawableF0;
    public static final int drawableF1;
    public static final int drawableF2;
    public static final int drawableG;
    public static final int drawableG0;
    public static final int drawableG1;
    public static final int drawableG2;
    public static final int drawableH;
    public static final int drawableH0;
    public static final int drawableH1;
    public static final int drawableH2;
    public static final int drawableI;
    public static final int drawableI0;
    public static final int drawableI1;
    public static final int drawableI2;
    public static final int drawableJ;
    public static final int drawableJ0;
    public static final int drawableJ1;
    public static final int drawableJ2;
    public static final int drawableK;
    public static final int drawableK0;
    public static final int drawableK1;
    public static final int drawableK2;
    public static final int drawableL;
    public static final int drawableL0;
    public static final int drawableL1;
    public static final int drawableL2;
    public static final int drawableM;
    public static final int drawableM0;
    public static final int drawableM1;
    public static final int drawableM2;
    public static final int drawableN;
    public static final int drawableN0;
    public static final int drawableN1;
    public static final int drawableN2;
    public static final int drawableO;
    public static final int drawableO0;
    public static final int drawableO1;
    public static final int drawableO2;
    public static final int drawableP;
    public static final int drawableP0;
    public static final int drawableP1;
    public static final int drawableP2;
    public static final int drawableQ;
    public static final int drawableQ0;
    public static final int drawableQ1;
    public static final int drawableQ2;
    public static final int drawableR;
    public static final int drawableR0;
    public static final int drawableR1;
    public static final int drawableR2;
    public static final int drawableS;
    public static final int drawableS0;
    public static final int drawableS1;
    public static final int drawableS2;
    public static final int drawableT;
    public static final int drawableT0;
    public static final int drawableT1;
    public static final int drawableT2;
    public static final int drawableU;
    public static final int drawableU0;
    public static final int drawableU1;
    public static final int drawableU2;
    public static final int drawableV;
    public static final int drawableV0;
    public static final int drawableV1;
    public static final int drawableV2;
    public static final int drawableW;
    public static final int drawableW0;
    public static final int drawableW1;
    public static final int drawableW2;
    public static final int drawableX;
    public static final int drawableX0;
    public static final int drawableX1;
    public static final int drawableX2;
    public static final int drawableY;
    public static final int drawableY0;
    public static final int drawableY1;
    public static final int drawableY2;
    public static final int drawableZ;
    public static final int drawableZ0;
    public static final int drawableZ1;
    public static final int drawableZ2;
    /**
     * Lowercase a to m have a fourth suffixed id, 3, while n to z stop at 2. Code that builds a
     * name or index from letter and suffix must not assume a 3 exists past m.
     */
    public static final int drawableLowerA;
    public static final int drawableLowerA0;
    public static final int drawableLowerA1;
    public static final int drawableLowerA2;
    public static final int drawableLowerA3;
    public static final int drawableLowerB;
    public static final int drawableLowerB0;
    public static final int drawableLowerB1;
    public static final int drawableLowerB2;
    public static final int drawableLowerB3;
    public static final int drawableLowerC;
    public static final int drawableLowerC0;
    public static final int drawableLowerC1;
    public static final int drawableLowerC2;
    public static final int drawableLowerC3;
    public static final int drawableLowerD;
    public static final int drawableLowerD0;
    public static final int drawableLowerD1;
    public static final int drawableLowerD2;
    public static final int drawableLowerD3;
    public static final int drawableLowerE;
    public static final int drawableLowerE0;
    public static final int drawableLowerE1;
    public static final int drawableLowerE2;
    public static final int drawableLowerE3;
    public static final int drawableLowerF;
    public static final int drawableLowerF0;
    public static final int drawableLowerF1;
    public static final int drawableLowerF2;
    public static final int drawableLowerF3;
    public static final int drawableLowerG;
    public static final int drawableLowerG0;
    public static final int drawableLowerG1;
    public static final int drawableLowerG2;
    public static final int drawableLowerG3;
    public static final int drawableLowerH;
    public static final int drawableLowerH0;
    public static final int drawableLowerH1;
    public static final int drawableLowerH2;
    public static final int drawableLowerH3;
    public static final int drawableLowerI;
    public static final int drawableLowerI0;
    public static final int drawableLowerI1;
    public static final int drawableLowerI2;
    public static final int drawableLowerI3;
    public static final int drawableLowerJ;
    public static final int drawableLowerJ0;
    public static final int drawableLowerJ1;
    public static final int drawableLowerJ2;
    public static final int drawableLowerJ3;
    public static final int drawableLowerK;
    public static final int drawableLowerK0;
    public static final int drawableLowerK1;
    public static final int drawableLowerK2;
    public static final int drawableLowerK3;
    public static final int drawableLowerL;
    public static final int drawableLowerL0;
    public static final int drawableLowerL1;
    public static final int drawableLowerL2;
    public static final int drawableLowerL3;
    public static final int drawableLowerM;
    public static final int drawableLowerM0;
    public static final int drawableLowerM1;
    public static final int drawableLowerM2;
    public static final int drawableLowerM3;
    public static final int drawableLowerN;
    public static final int drawableLowerN0;
    public static final int drawableLowerN1;
    public static final int drawableLowerN2;
    /**
     * From n on there is no suffix 3 field.
     */
    public static final int drawableLowerO;
    public static final int drawableLowerO0;
    public static final int drawableLowerO1;
    public static final int drawableLowerO2;
    public static final int drawableLowerP;
    public static final int drawableLowerP0;
    public static final int drawableLowerP1;
    public static final int drawableLowerP2;
    public static final int drawableLowerQ;
    public static final int drawableLowerQ0;
    public static final int drawableLowerQ1;
    public static final int drawableLowerQ2;
    public static final int drawableLowerR;
    public static final int drawableLowerR0;
    public static final int drawableLowerR1;
    public static final int drawableLowerR2;
    public static final int drawableLowerS;
    public static final int drawableLowerS0;
    public static final int drawableLowerS1;
    public static final int drawableLowerS2;
    public static final int drawableLowerT;
    public static final int drawableLowerT0;
    public static final int drawableLowerT1;
    public static final int drawableLowerT2;
    public static final int drawableLowerU;
    public static final int drawableLowerU0;
    public static final int drawableLowerU1;
    public static final int drawableLowerU2;
    public static final int drawableLowerV;
    public static final int drawableLowerV0;
    public static final int drawableLowerV1;
    public static final int drawableLowerV2;
    public static final int drawableLowerW;
    public static final int drawableLowerW0;
    public static final int drawableLowerW1;
    public static final int drawableLowerW2;
    public static final int drawableLowerX;
    public static final int drawableLowerX0;
    public static final int drawableLowerX1;
    public static final int drawableLowerX2;
    public static final int drawableLowerY;
    public static final int drawableLowerY0;
    public static final int drawableLowerY1;
    public static final int drawableLowerY2;
    public static final int drawableLowerZ;
    public static final int drawableLowerZ0;
    public static final int drawableLowerZ1;
    public static final int drawableLowerZ2;

    /**
     * Every field above must be assigned exactly once here, or the class does not compile. All
     * values lie between 2131165369 and 2131165781 and no two are equal, so each field names a
     * different resource.
     */
    static
    {
        // Sorted by value, the fields run: lowercase bases, uppercase bases, then lowercase and
        // uppercase for suffix 0, 1 and 2, then lowercase suffix 3. Uppercase bases start at
        // 2131165396, one past drawableLowerZ at 2131165395.
        drawableA = 2131165396;
        // Suffix 0 runs A0 to M0 at 2131165626 to 2131165638, then jumps to 2131165644 at N0 and
        // continues to Z0 at 2131165656.
        drawableA0 = 2131165626;
        // Suffix 1 is unbroken: A1 to Z1 are 2131165685 to 2131165710, 26 consecutive values.
        drawableA1 = 2131165685;
        // Suffix 2 runs A2 to O2 at 2131165737 to 2131165751, then P2 starts at 2131165758 and Z2
        // ends at 2131165768.
        drawableA2 = 2131165737;
        drawableB = 2131165397;
        drawableB0 = 2131165627;
        drawableB1 = 2131165686;
        drawableB2 = 2131165738;
        drawableC = 2131165398;
        drawableC0 = 2131165628;
        drawableC1 = 2131165687;
        drawableC2 = 2131165739;
        drawableD = 2131165399;
        drawableD0 = 2131165629;
        drawableD1 = 2131165688;
        drawableD2 = 2131165740;
        drawableE = 2131165400;
        drawableE0 = 2131165630;
        drawableE1 = 2131165689;
        drawableE2 = 2131165741;
        drawableF = 2131165401;
        drawableF0 = 2131165631;
        drawableF1 = 2131165690;
        drawableF2 = 2131165742;
        drawableG = 2131165402;
        drawableG0 = 2131165632;
        drawableG1 = 2131165691;
        drawableG2 = 2131165743;
        drawableH = 2131165403;
        drawableH0 = 2131165633;
        drawableH1 = 2131165692;
        drawableH2 = 2131165744;
        drawableI = 2131165404;
        drawableI0 = 2131165634;
        drawableI1 = 2131165693;
        drawableI2 = 2131165745;
        // Base ids are consecutive only for A to I, 2131165396 to 2131165404. J jumps to
        // 2131165464, K is 2131165465 and L is 2131165473. M to Z are consecutive from 2131165481
        // to 2131165494. An id therefore cannot be computed from a neighbour by adding the letter
        // distance.
        drawableJ = 2131165464;
        drawableJ0 = 2131165635;
        drawableJ1 = 2131165694;
        drawableJ2 = 2131165746;
        drawableK = 2131165465;
        drawableK0 = 2131165636;
        drawableK1 = 2131165695;
        drawableK2 = 2131165747;
        drawableL = 2131165473;
        drawableL0 = 2131165637;
        drawableL1 = 2131165696;
        drawableL2 = 2131165748;
        drawableM = 2131165481;
        drawableM0 = 2131165638;
        drawableM1 = 2131165697;
        drawableM2 = 2131165749;
        drawableN = 2131165482;
        drawableN0 = 2131165644;
        drawableN1 = 2131165698;
        drawableN2 = 2131165750;
        drawableO = 2131165483;
        drawableO0 = 2131165645;
        drawableO1 = 2131165699;
        drawableO2 = 2131165751;
        drawableP = 2131165484;
        drawableP0 = 2131165646;
        drawableP1 = 2131165700;
        drawableP2 = 2131165758;
        drawableQ = 2131165485;
        drawableQ0 = 2131165647;
        drawableQ1 = 2131165701;
        drawableQ2 = 2131165759;
        drawableR = 2131165486;
        drawableR0 = 2131165648;
        drawableR1 = 2131165702;
        drawableR2 = 2131165760;
        drawableS = 2131165487;
        drawableS0 = 2131165649;
        drawableS1 = 2131165703;
        drawableS2 = 2131165761;
        drawableT = 2131165488;
        drawableT0 = 2131165650;
        drawableT1 = 2131165704;
        drawableT2 = 2131165762;
        drawableU = 2131165489;
        drawableU0 = 2131165651;
        drawableU1 = 2131165705;
        drawableU2 = 2131165763;
        drawableV = 2131165490;
        drawableV0 = 2131165652;
        drawableV1 = 2131165706;
        drawableV2 = 2131165764;
        drawableW = 2131165491;
        drawableW0 = 2131165653;
        drawableW1 = 2131165707;
        drawableW2 = 2131165765;
        drawableX = 2131165492;
        drawableX0 = 2131165654;
        drawableX1 = 2131165708;
        drawableX2 = 2131165766;
        drawableY = 2131165493;
        drawableY0 = 2131165655;
        drawableY1 = 2131165709;
        drawableY2 = 2131165767;
        drawableZ = 2131165494;
        drawableZ0 = 2131165656;
        drawableZ1 = 2131165710;
        drawableZ2 = 2131165768;
        // Lowercase bases: a is 2131165369, b skips to 2131165371, and c to z are consecutive up
        // to 2131165395.
        drawableLowerA = 2131165369;
        // Lowercase suffix 0 is consecutive for a0 to g0, 2131165495 to 2131165501. From h0 at
        // 2131165580 the values have gaps up to q0 at 2131165594. r0 to z0 then run 2131165617 to
        // 2131165625.
        drawableLowerA0 = 2131165495;
        // Lowercase suffix 1: a1 is 2131165657 and b1 skips to 2131165659. c1 to p1 run to
        // 2131165673, q1 skips to 2131165675, and r1 to z1 continue to 2131165684.
        drawableLowerA1 = 2131165657;
        // Lowercase suffix 2 is unbroken from 2131165711 to 2131165736, and uppercase A2 follows
        // at 2131165737.
        drawableLowerA2 = 2131165711;
        // Suffix 3 exists only for a to m, 2131165769 to 2131165781, directly after Z2 at
        // 2131165768.
        drawableLowerA3 = 2131165769;
        drawableLowerB = 2131165371;
        drawableLowerB0 = 2131165496;
        drawableLowerB1 = 2131165659;
        drawableLowerB2 = 2131165712;
        drawableLowerB3 = 2131165770;
        drawableLowerC = 2131165372;
        drawableLowerC0 = 2131165497;
        drawableLowerC1 = 2131165660;
        drawableLowerC2 = 2131165713;
        drawableLowerC3 = 2131165771;
        drawableLowerD = 2131165373;
        drawableLowerD0 = 2131165498;
        drawableLowerD1 = 2131165661;
        drawableLowerD2 = 2131165714;
        drawableLowerD3 = 2131165772;
        drawableLowerE = 2131165374;
        drawableLowerE0 = 2131165499;
        drawableLowerE1 = 2131165662;
        drawableLowerE2 = 2131165715;
        drawableLowerE3 = 2131165773;
        drawableLowerF = 2131165375;
        drawableLowerF0 = 2131165500;
        drawableLowerF1 = 2131165663;
        drawableLowerF2 = 2131165716;
        drawableLowerF3 = 2131165774;
        drawableLowerG = 2131165376;
        drawableLowerG0 = 2131165501;
        drawableLowerG1 = 2131165664;
        drawableLowerG2 = 2131165717;
        drawableLowerG3 = 2131165775;
        drawableLowerH = 2131165377;
        drawableLowerH0 = 2131165580;
        drawableLowerH1 = 2131165665;
        drawableLowerH2 = 2131165718;
        drawableLowerH3 = 2131165776;
        drawableLowerI = 2131165378;
        drawableLowerI0 = 2131165582;
        drawableLowerI1 = 2131165666;
        drawableLowerI2 = 2131165719;
        drawableLowerI3 = 2131165777;
        drawableLowerJ = 2131165379;
        drawableLowerJ0 = 2131165583;
        drawableLowerJ1 = 2131165667;
        drawableLowerJ2 = 2131165720;
        drawableLowerJ3 = 2131165778;
        drawableLowerK = 2131165380;
        drawableLowerK0 = 2131165584;
        drawableLowerK1 = 2131165668;
        drawableLowerK2 = 2131165721;
        drawableLowerK3 = 2131165779;
        drawableLowerL = 2131165381;
        drawableLowerL0 = 2131165585;
        drawableLowerL1 = 2131165669;
        drawableLowerL2 = 2131165722;
        drawableLowerL3 = 2131165780;
        drawableLowerM = 2131165382;
        drawableLowerM0 = 2131165587;
        drawableLowerM1 = 2131165670;
        drawableLowerM2 = 2131165723;
        drawableLowerM3 = 2131165781;
        drawableLowerN = 2131165383;
        drawableLowerN0 = 2131165589;
        drawableLowerN1 = 2131165671;
        drawableLowerN2 = 2131165724;
        drawableLowerO = 2131165384;
        drawableLowerO0 = 2131165590;
        drawableLowerO1 = 2131165672;
        drawableLowerO2 = 2131165725;
        drawableLowerP = 2131165385;
        drawableLowerP0 = 2131165593;
        drawableLowerP1 = 2131165673;
        drawableLowerP2 = 2131165726;
        drawableLowerQ = 2131165386;
        drawableLowerQ0 = 2131165594;
        drawableLowerQ1 = 2131165675;
        drawableLowerQ2 = 2131165727;
        drawableLowerR = 2131165387;
        drawableLowerR0 = 2131165617;
        drawableLowerR1 = 2131165676;
        drawableLowerR2 = 2131165728;
        drawableLowerS = 2131165388;
        drawableLowerS0 = 2131165618;
        drawableLowerS1 = 2131165677;
        drawableLowerS2 = 2131165729;
        drawableLowerT = 2131165389;
        drawableLowerT0 = 2131165619;
        drawableLowerT1 = 2131165678;
        drawableLowerT2 = 2131165730;
        drawableLowerU = 2131165390;
        drawableLowerU0 = 2131165620;
        drawableLowerU1 = 2131165679;
        drawableLowerU2 = 2131165731;
        drawableLowerV = 2131165391;
        drawableLowerV0 = 2131165621;
        drawableLowerV1 = 2131165680;
        drawableLowerV2 = 2131165732;
        drawableLowerW = 2131165392;
        drawableLowerW0 = 2131165622;
        drawableLowerW1 = 2131165681;
        drawableLowerW2 = 2131165733;
        drawableLowerX = 2131165393;
        drawableLowerX0 = 2131165623;
        drawableLowerX1 = 2131165682;
        drawableLowerX2 = 2131165734;
        drawableLowerY = 2131165394;
        drawableLowerY0 = 2131165624;
        drawableLowerY1 = 2131165683;
        drawableLowerY2 = 2131165735;
        drawableLowerZ = 2131165395;
        drawableLowerZ0 = 2131165625;
        drawableLowerZ1 = 2131165684;
        drawableLowerZ2 = 2131165736;
    }
}
