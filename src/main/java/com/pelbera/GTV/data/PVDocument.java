/*
 * Holds a document's ID, name, file path, title and owning order ID, with equality decided by ID
 * alone.
 */
package com.PelbeRa.GTV.data;

public class PVDocument extends Base {
    private int ID;

    /**
     * Casts without a type check, so the argument must be a non-null PVDocument. Two documents
     * with the same ID are equal whatever their other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        PVDocument instance = (PVDocument) obj;
        return ID == instance.ID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    private String Name;
    private String FilePath;

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int orderID) {
        OrderID = orderID;
    }

    private int OrderID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
}
