/*
 * Holds one player's name with win and loss counts, kept as strings.
 */
package com.talbenor.futfolio.ui.matches

class PlayerStats(val name: String, val wins: String, val losses: String)
