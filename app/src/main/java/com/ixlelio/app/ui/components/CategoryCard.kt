/*
 * Renders a labelled category field that stays read-only until it is tapped, and then offers a
 * dropdown of categories to pick from. A transparent shield box catches the first tap and turns on
 * a local editing flag. A launched effect then moves focus into the text field, and when the field
 * loses focus, editing and the menu switch off again. Choosing a menu item passes the unlocalized
 * category to onTextChange, while the shown text and the item labels go through CategoryLocalizer
 * with the Thai flag. A caller can also force the field closed by passing a new positive
 * resetSignal.
 */
package com.ixlelio.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixlelio.app.ui.theme.IxleLioTheme
import com.ixlelio.app.ui.theme.appFieldSurface
import com.ixlelio.app.ui.theme.appLabelColor
import com.ixlelio.app.util.CategoryLocalizer

/**
 * The menu opens only when both local flags, expanded and isEditingEnabled, are true. text holds
 * the stored category and is localized only for display.
 */
@Composable
fun CategoryCard(
    label: String,
    text: String,
    categories: List<String>,
    onTextChange: (String) -> Unit,
    isThaiMode: Boolean = false,
    resetSignal: Long = 0L, // A new positive value closes editing and the menu
    modifier: Modifier = Modifier
) {
    var expanded by remember { mutableStateOf(false) }
    var isEditingEnabled by remember { mutableStateOf(false) }
    // Tied to the TextField so the effect at the end can move focus into it once editing starts.
    val focusRequester = remember { FocusRequester() }

    // Close editing and the menu when a reset signal arrives
    LaunchedEffect(resetSignal) {
        // The default of zero is skipped, so the first composition does not reset anything. The
        // effect reruns only when the value changes, so passing the same positive value again has
        // no further effect.
        if (resetSignal > 0) { 
            isEditingEnabled = false
            expanded = false
        }
    }

    // Keeps "All" and "Favorites" out of the choices and recomputes only when the categories list
    // changes. For example, the preview list All, Food, Travel, Work becomes Food, Travel, Work.
    val filteredCategories = remember(categories) {
        categories.filter { it != "All" && it != "Favorites" }
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            color = appLabelColor(),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 4.dp)
        )
        Spacer(modifier = Modifier.height(4.dp))
        
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(appFieldSurface(), RoundedCornerShape(8.dp))
                .padding(2.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Gating expanded with isEditingEnabled stops a leftover expanded=true from opening
            // the menu while the field is read-only. Toggle requests are ignored until editing is
            // on.
            ExposedDropdownMenuBox(
                expanded = isEditingEnabled && expanded,
                onExpandedChange = { 
                    if (isEditingEnabled) expanded = !expanded
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                // The field is read-only until editing starts, but it stays enabled so it can
                // still take focus and report focus changes.
                TextField(
                    value = CategoryLocalizer.localize(text, isThaiMode),
                    onValueChange = onTextChange,
                    textStyle = TextStyle(fontSize = 18.sp),
                    readOnly = !isEditingEnabled,
                    enabled = true,
                    trailingIcon = { 
                        if (isEditingEnabled) {
                            // The arrow follows the expanded flag and is drawn only while editing.
                            ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
                        }
                    },
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = MaterialTheme.colorScheme.onSurface,
                        unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        cursorColor = if (isEditingEnabled) appLabelColor() else Color.Transparent,
                        focusedIndicatorColor = Color.Transparent, // Hide default underline
                        unfocusedIndicatorColor = Color.Transparent
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryEditable, enabled = isEditingEnabled)
                        .focusRequester(focusRequester)
                        .onFocusChanged { if (!it.isFocused) { isEditingEnabled = false; expanded = false } }
                )

                if (isEditingEnabled) {
                    // The menu is composed only while editing. Clicking an item clears both flags,
                    // which also brings the shield back.
                    ExposedDropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                        modifier = Modifier.background(Color.White)
                    ) {
                        // Each item shows the localized name but sends the raw category string to
                        // onTextChange.
                        filteredCategories.forEach { category ->
                            DropdownMenuItem(
                                text = { 
                                    Text(
                                        CategoryLocalizer.localize(category, isThaiMode),
                                        color = Color.Black
                                    ) 
                                },
                                onClick = { 
                                    onTextChange(category)
                                    expanded = false 
                                    isEditingEnabled = false
                                }
                            )
                        }
                    }
                }

                // Shield that captures the first tap and enables the field
                if (!isEditingEnabled) {
                    // matchParentSize makes the box cover the text field, so taps do not reach the
                    // field while it is read-only. pointerInput(Unit) keeps one tap detector for
                    // the box's lifetime. Once editing is on, the box leaves composition and taps
                    // go straight to the field.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .pointerInput(Unit) {
                                detectTapGestures(onTap = { 
                                    isEditingEnabled = true 
                                })
                            }
                    )
                }
            }
            
            // Request focus when editing is enabled
            LaunchedEffect(isEditingEnabled) {
                // Taking focus here is what makes a later loss of focus, caught by onFocusChanged,
                // close editing and the menu. When editing turns off, the effect runs again but
                // does nothing.
                if (isEditingEnabled) focusRequester.requestFocus()
            }
        }
    }
}

/**
 * Shows the card with Thai mode off and no reset signal. Because "All" is filtered out, the menu
 * would list three categories.
 */
@Preview
@Composable
fun CategoryCardPreview() {
    IxleLioTheme {
        Column(Modifier.padding(16.dp).fillMaxWidth()) {
             CategoryCard(
                 label = "Category", 
                 text = "Food", 
                 categories = listOf("All", "Food", "Travel", "Work"),
                 onTextChange = {}
             )
        }
    }
}
