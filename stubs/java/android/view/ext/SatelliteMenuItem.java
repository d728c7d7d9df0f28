// Stand-in for the SatelliteMenu library's (android.view.ext, siyamed) SatelliteMenuItem: one
// item of the menu, an id and a picture.
package android.view.ext;

public class SatelliteMenuItem {

    private final int id;
    private final int imgResourceId;

    public SatelliteMenuItem(int id, int imgResourceId) {
        this.id = id;
        this.imgResourceId = imgResourceId;
    }

    public int getId() {
        return id;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }
}
