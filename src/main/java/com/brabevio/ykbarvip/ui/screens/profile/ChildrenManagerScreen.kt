/*
 * Shows and manages the signed-in family's list of children: the list comes from the repository's
 * children flow, and a separate childrenState flow drives a loading line or an error row with a
 * retry button. A fetch is started once when the screen enters composition. A floating button
 * opens a dialog whose field values and flags are held here and handed to AddChildDialogText and
 * AddChildConfirmButton as values plus setter callbacks, so those pieces read and change this
 * screen's state.
 */
package com.brabevio.ykbarvip.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.components.LoadState
import com.brabevio.ykbarvip.ui.theme.appBrandPinkText
import com.brabevio.ykbarvip.ui.theme.appBrandPinkContainer
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appGrey700
import kotlinx.coroutines.launch

@Composable
fun ChildrenManagerScreen(
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    // The repository is wrapped in remember so getInstance runs once per composition rather than
    // on every recomposition.
    val repository = remember { YkbarRepository.getInstance(context) }
    // The initial value is an empty list, so until the flow first emits, the screen treats the
    // family as having no children.
    val children by repository.children.collectAsStateWithLifecycle(initialValue = emptyList())
    val scope = rememberCoroutineScope()

    var isSaving by remember { mutableStateOf(false) }
    var saveError by remember { mutableStateOf<String?>(null) }

    // The initial value is null, which is neither Loading nor Error. Before the first emission, an
    // empty list therefore falls through to the empty-state branch below.
    val childrenState by repository.childrenState.collectAsStateWithLifecycle(initialValue = null)
    // isLoadingChildren and loadError are worked out again on each recomposition from the latest
    // childrenState, so they need no state of their own.
    val isLoadingChildren = childrenState is LoadState.Loading
    val loadError = (childrenState as? LoadState.Error)?.message

    // The Unit key makes this fetch run once each time the screen enters composition, not on
    // recompositions. Leaving and returning to the screen starts a new fetch.
    LaunchedEffect(Unit) {
        repository.fetchChildren()
    }

    // rememberSaveable keeps the dialog's visibility and the typed values across configuration
    // changes. nameError, isSaving and saveError use plain remember and reset to their defaults
    // when the activity is recreated.
    var showAddDialog by rememberSaveable { mutableStateOf(false) }
    var newChildName by rememberSaveable { mutableStateOf("") }
    // The age is held as text, starting at "1", because it is bound to a text input in the dialog.
    var newChildAgeYears by rememberSaveable { mutableStateOf("1") }
    var newChildGender by rememberSaveable { mutableStateOf("GIRL") }
    // Set through onNameErrorChange from the confirm button and only read by the dialog body.
    var nameError by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onNavigateBack) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = "عودة", tint = MaterialTheme.colorScheme.onSurface)
                }
                Text(
                    text = "إدارة أطفالي والمراحل العمرية 👶",
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                )
                Box(modifier = Modifier.size(40.dp)) // Balance header
            }
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { showAddDialog = true },
                containerColor = appBrandPinkContainer,
                contentColor = Color.White
            ) {
                Icon(Icons.Filled.Add, contentDescription = "إضافة طفل جديد")
            }
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(appBackground)
                .padding(innerPadding)
                .padding(horizontal = 18.dp)
        ) {
            item {
                Text(
                    text = "يُرجى إضافة جميع أبنائك المشتركين في نادينا. يقوم النظام باحتساب أعمارهم الدقيقة والمرحلة البينية لإصدار مشاريب مثالية تخدم تغذيتهم.",
                    style = MaterialTheme.typography.bodySmall.copy(color = Color.Gray),
                    modifier = Modifier.padding(vertical = 12.dp)
                )
            }

            when {
                // These branches are tried in order and at most one is shown: loading, then error,
                // then empty. They only add a header item. The children items below are emitted in
                // every state, so a reload with cached children shows the loading line above the
                // existing list.
                isLoadingChildren -> item {
                    Text(
                        "جاري تحميل بيانات أطفالك...",
                        modifier = Modifier.padding(16.dp),
                        color = appGrey700,
                        fontSize = 14.sp
                    )
                }
                loadError != null -> item {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(16.dp)
                    ) {
                        // loadError is a local val that has been checked for null in this branch,
                        // so it can be passed directly as non-null text.
                        Text(
                            loadError,
                            color = Color(0xFFE53935),
                            fontSize = 14.sp,
                            modifier = Modifier.weight(1f)
                        )
                        // onClick cannot suspend, so the retry is launched in the composition's
                        // scope. That scope is cancelled when the screen leaves composition, which
                        // also cancels a pending retry.
                        TextButton(onClick = {
                            scope.launch { repository.fetchChildren() }
                        }) {
                            Text("إعادة المحاولة", fontWeight = FontWeight.Bold, color = appBrandPinkText)
                        }
                    }
                }
                // Reached only when nothing is loading and there is no error message.
                children.isEmpty() -> item {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("👧", fontSize = 60.sp)
                            Spacer(modifier = Modifier.height(12.dp))
                            Text(
                                "لا يوجد أطفال مسجلين بعد. اضغط على زر + لإضافة أول مشترك!",
                                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }

            // Keying by id lets Compose keep each row's state when the list changes. Ids must be
            // unique, because duplicate keys in a LazyColumn throw at runtime. The shared
            // contentType lets rows reuse each other's layouts.
            items(children, key = { it.id }, contentType = { "child" }) { child ->
                ChildItem(child, scope, repository)
            }
            item { Spacer(modifier = Modifier.height(80.dp)) } // Extra scroll space for FAB
        }

        // Add Child Dialog
        if (showAddDialog) {
            // Dismissing the dialog, by tapping outside or through AddChildDismissButton, only
            // hides it. The typed name, age and gender stay as they are and reappear the next time
            // the dialog opens, unless the confirm button resets them through its callbacks.
            AlertDialog(
                onDismissRequest = { showAddDialog = false },
                title = {
                    Text(
                        "تسجيل طفل جديد 🍭",
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp
                    )
                },
                text = {
                    AddChildDialogText(
                        newChildName = newChildName,
                        onNewChildNameChange = { newChildName = it },
                        newChildAgeYears = newChildAgeYears,
                        onNewChildAgeYearsChange = { newChildAgeYears = it },
                        newChildGender = newChildGender,
                        onNewChildGenderChange = { newChildGender = it },
                        saveError = saveError,
                        isSaving = isSaving,
                        nameError = nameError
                    )
                },
                confirmButton = {
                    AddChildConfirmButton(
                        newChildName = newChildName,
                        newChildAgeYears = newChildAgeYears,
                        scope = scope,
                        repository = repository,
                        newChildGender = newChildGender,
                        onShowAddDialogChange = { showAddDialog = it },
                        onNameErrorChange = { nameError = it },
                        isSaving = isSaving,
                        onIsSavingChange = { isSaving = it },
                        onSaveErrorChange = { saveError = it },
                        onNewChildNameChange = { newChildName = it },
                        onNewChildAgeYearsChange = { newChildAgeYears = it }
                    )
                },
                dismissButton = {
                    AddChildDismissButton(onDismiss = { showAddDialog = false })
                }
            )
        }
    }
}
