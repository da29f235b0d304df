/*
 * A value holder for one bgtheme row. The id set by the three-argument constructor has no getter,
 * so only the background and theme text are read back.
 */
package talvotia.photocallerid;

/**
 * One row of the bgtheme table: the background and theme numbers, kept as text.
 */
public class Contact {

    private int id;
    private String background;
    private String themes;

    public Contact(String background, String themes) {
        this.background = background;
        this.themes = themes;
    }

    public Contact(int id, String background, String themes) {
        this(background, themes);
        this.id = id;
    }

    public String getBackground() {
        return background;
    }

    public String getThemes() {
        return themes;
    }
}
