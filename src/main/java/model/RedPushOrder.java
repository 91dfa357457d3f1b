package model;

import java.io.Serializable;

/**
 * A red (winning) push order listed with a PushOrder, as the server sends it.
 */
public class RedPushOrder implements Serializable {
}
