/*
 * A plain holder for one favourites row, filled through setters; the fields have no getters and
 * are package-private, so only classes in this package read them.
 */
package galrilio.gamecoc.utilities;

// One row of the favourites table
public class Favgetset {
    String title,step_imgs,position,level,main_img;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStep_imgs(String step_imgs) {
        this.step_imgs = step_imgs;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }
}
