package unnamed;

/**
 * Static lookup tables. The length of columnTextIds sets how many columns MatchHud lays out and
 * draws, and its first entry heads the name column.
 */
public final class Assets
{
    // Hint text ids: heading, first line, last line.

    public static final short[][] hintTable =
    {
        {44, 45, 45},
        {46, 47, 48},
        {49, 50, 50},
        {51, 52, 52},
        {53, 54, 54},
        {55, 56, 57},
        {58, 59, 59}
    };


    public static short[]   titleMenu       = {0,3,8,1,2,4};

    public static short[]   modeMenu        = {5, 6, 7};

    public static short[]   arenaMenu       = {125, 126, 127};
    public static short[]   settingsMenu    = {67, 12, 10, 65};
    public static short[]   confirmMenu     = {128, 3};

    // Text ids of the rankings column headers.
    public static final byte[]      columnTextIds       = {15, 20,13,14};

    // Portrait images.
    public static final String[]    portraitPaths       = {"/mansonportr.png", "/potterportr.png", "/jacksonportr.png", "/bushportr.png", "/fidelportr.png", "/pamelaportr.png", "/madonnaportr.png", "/elvisportr.png", "/barbieportr.png"};

    // Fence pictures; the first entry has none.
    public static final String[]    fenceImagePaths     = {null, "/verja_hielo.png", "/verja_ring_6.png"};

    // Ring background images.
    public static final String[]    arenaImagePaths     = {"/ring1.png", "/ring2.png", "/ring3.png"};
}
