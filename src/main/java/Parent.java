/**
 * Interface with no members; mq implements it and ListSlot stores one.
 */
public abstract interface Parent
{
}
