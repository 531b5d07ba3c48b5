/*
 * Plain pair of a title string and a price. price is an int, unlike the double amounts in the
 * sibling beans, so it cannot hold a fractional value.
 */
package ink.aizs.apps.zsy.person.data.bean.home.hbtk;

public class HbtkDisBean {

    private String title;
    private int price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
