/**
 * A Visitor subtype that adds no members of its own.
 */
public abstract interface ListSource extends Visitor
{
}
