package co.pellevo.mcpe.autobuild.edm.entities;

import java.io.Serializable;

/**
 * One building of the online catalogue, as Gson reads it from the catalogue JSON. premium is a
 * string flag: only "true" marks a premium building.
 */
public class Minecraft implements Serializable {
    private String name;
    private String desc;
    private String author;
    private String category;
    private String thumb_url;
    private String img1_url;
    private String img2_url;
    private String img3_url;
    private String file_url;
    private String premium;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getImg1_url() {
        return img1_url;
    }

    public String getImg2_url() {
        return img2_url;
    }

    public String getImg3_url() {
        return img3_url;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getPremium() {
        return premium;
    }
}
