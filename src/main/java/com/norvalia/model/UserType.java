package com.norvalia.model;

/** Who a chat message belongs to. */
public enum UserType {
    SELF, OTHER
}
