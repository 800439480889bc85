package unnamed;

/**
 * Static lookup tables. The length of ratings sets how many columns MatchScreen lays out and
 * draws, and its first entry heads the name column.
 */
public final class WrestlingData
{
    // Animation table references.

    public static final short[][] moveTable =
    {
        {44, 45, 45},
        {46, 47, 48},
        {49, 50, 50},
        {51, 52, 52},
        {53, 54, 54},
        {55, 56, 57},
        {58, 59, 59}
    };


    public static short[]   rankOrder       = {0,3,8,1,2,4};

    public static short[]   titleIds        = {5, 6, 7};

    public static short[]   pictureIds      = {125, 126, 127};
    public static short[]   ringIds         = {67, 12, 10, 65};
    public static short[]   specialIds      = {128, 3};

    // Text ids of the rankings column headers.
    public static final byte[]      ratings             = {15, 20,13,14};

    // Portrait images.
    public static final String[]    portraitPaths       = {"/mansonportr.png", "/potterportr.png", "/jacksonportr.png", "/bushportr.png", "/fidelportr.png", "/pamelaportr.png", "/madonnaportr.png", "/elvisportr.png", "/barbieportr.png"};

    // Fence pictures; the first entry has none.
    public static final String[]    fenceImagePaths     = {null, "/verja_hielo.png", "/verja_ring_6.png"};

    // Ring background images.
    public static final String[]    ringImagePaths      = {"/ring1.png", "/ring2.png", "/ring3.png"};
}
