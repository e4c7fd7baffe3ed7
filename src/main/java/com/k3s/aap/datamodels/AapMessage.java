package com.k3s.aap.datamodels;

/**
 * The "aap_message" item of AapMessageDTO. Nothing in the app reads its fields yet, so it has none.
 */
public class AapMessage {
}
