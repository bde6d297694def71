/*
 * Concrete IdBean that adds nothing, carrying only the inherited String id.
 */
package unnamed;

public class EmptyIdBean extends IdBean {

}
