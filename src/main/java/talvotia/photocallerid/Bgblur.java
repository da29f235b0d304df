package talvotia.photocallerid;

/**
 * ThemeImg and Screen create one and call nothing on it, so it has no members.
 */
public class Bgblur {
}
