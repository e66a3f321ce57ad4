/*
 * Declares an empty class with no fields, methods or supertype besides Object.
 */
package com.zalvolio.children.activity;

public class RemoveGroupMemberActivity {
}
