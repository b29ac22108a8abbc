/* Stand-in for the Kakao game SDK's user profile type (only passed around). */
package com.kakaogame.kakao;

public class UserProfile {
}
