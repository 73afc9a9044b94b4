package jet.web.dhtml.scene.filter;

/**
 * A filter editor (Editor and its kinds).
 */
public interface IEditor
{
}
