package galrilio.gamecoc.utilities;

// One tattoo of the catalog that Home reads
public class GetSet {
    String title,main_img;
    String[] step_imgs;

    /**
     * Stores the array passed in, not a copy; changes to it show through getStep_imgs.
     */
    public GetSet(String title, String main_img, String[] step_imgs) {
        this.title = title;
        this.main_img = main_img;
        this.step_imgs = step_imgs;
    }

    public String getTitle() {
        return title;
    }

    public String getMain_img() {
        return main_img;
    }

    // image file names with their 4-character extension, e.g. rose_1.png
    public String[] getStep_imgs() {
        return step_imgs;
    }
}
