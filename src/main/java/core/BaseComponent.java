package core;

/** The base of AliasComponent, which adds nothing to it. */
public class BaseComponent {
}
