/*
 * Shows a first-run introduction as a swipeable set of pages, then hands control back through the
 * onNavigateToHome callback. A fixed list of page descriptions feeds both the pager and the row of
 * page dots, so the number of pages, the dots and the last-page check all come from that one list.
 * The pager state is the shared source of the current page: swipes change it, the dots and the
 * button label read it, and the button either animates to the next page or leaves the screen.
 */
package com.brabevio.ykbarvip.ui.screens.onboarding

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.ui.components.YkbarPrimaryButton
import com.brabevio.ykbarvip.ui.theme.appBackgroundGradient
import com.brabevio.ykbarvip.ui.theme.appIndicatorSelected
import com.brabevio.ykbarvip.ui.theme.appIndicatorUnselected
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appPinkContainer
import com.brabevio.ykbarvip.ui.theme.appPinkContent
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface

import kotlinx.coroutines.launch

/**
 * onNavigateToHome is called from two places: the top-right text button at any time, and the
 * bottom button once the last page is showing.
 */
@Composable
fun OnboardingScreen(
  onNavigateToHome: () -> Unit,
) {
  // The order of this list is the order of the pages, and its size drives the page count, the
  // number of dots and the last-page test.
  val pages =
    listOf(
      OnboardingPage(
        emoji = "🤱✨",
        title = "مجتمع آمن وموثق للأمهات",
        description =
          "منظومة فاخرة تضمن أمان كل معاملة من خلال توثيق الهوية والرقم القومي لبيئة خالية من الاحتيال.",
        featureBadge = "توثيق رسمي وأمان تام",
      ),
      OnboardingPage(
        emoji = "🛡️💰",
        title = "ضمان مالي حقيقي (Escrow)",
        description =
          "لا يتم تحويل أموالك للبائع إلا بعد استلامك ومعاينتك للمنتج والتأكد التام من مطابقته للمواصفات.",
        featureBadge = "شراء آمن بضمان يكبر",
      ),
      OnboardingPage(
        emoji = "📸🤖",
        title = "فحص المنتجات بالذكاء الاصطناعي",
        description =
          "التقطي صورة لأي منتج أطفال، والذكاء الاصطناعي يحلل الماركة، الحالة، ويقترح السعر العادل للشراء والبيع.",
        featureBadge = "كاميرا ذكية وتسعير فوري",
      ),
    )
  // The page count is supplied as a lambda reading pages.size, which is three here.
  val pagerState = rememberPagerState(pageCount = { pages.size })
  // The scope lets click handlers run the suspending page animation, and it is bound to this
  // composition's lifetime.
  val scope = rememberCoroutineScope()

  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(appBackgroundGradient)
      .padding(24.dp),
    contentAlignment = Alignment.TopStart,
  ) {
    Column(
      modifier = Modifier
        .fillMaxSize()
        .widthIn(max = 640.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
      ) {
        // Leaves the screen directly from whatever page is showing, without paging through the
        // rest.
        TextButton(onClick = onNavigateToHome) {
          
        }
      }

      Spacer(Modifier.height(30.dp))

      // weight(1f) gives the pager all the height left after the spacer, dots and button, so those
      // stay pinned to the bottom. pageIdx runs from 0 to pages.size - 1.
      HorizontalPager(
        state = pagerState,
        modifier = Modifier
          .weight(1f)
          .fillMaxWidth(),
      ) { pageIdx ->
        val pageData = pages[pageIdx]
        Column(
          modifier = Modifier.fillMaxSize(),
          verticalArrangement = Arrangement.Center,
          horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          
          // The emoji sits centred inside a 160dp circle drawn on the surface colour.
          Box(
            modifier = Modifier
              .size(160.dp)
              .clip(CircleShape)
              .background(appSurface),
            contentAlignment = Alignment.Center,
          ) {
            Text(
              text = pageData.emoji,
              fontSize = 64.sp,
            )
          }

          Spacer(Modifier.height(28.dp))

          
          Surface(
            shape = RoundedCornerShape(12.dp),
            color = appPinkContainer,
          ) {
            Text(
              text = pageData.featureBadge,
              modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
              color = appPinkContent,
              fontSize = 12.sp,
              fontWeight = FontWeight.Bold,
            )
          }

          Spacer(Modifier.height(16.dp))

          Text(
            text = pageData.title,
            style = MaterialTheme.typography.headlineSmall.copy(
              color = appOnSurface,
              fontWeight = FontWeight.Bold,
              textAlign = TextAlign.Center,
            ),
          )

          Spacer(Modifier.height(12.dp))

          Text(
            text = pageData.description,
            modifier = Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.bodyMedium.copy(
              color = appSubtitle,
              fontSize = 14.sp,
              textAlign = TextAlign.Center,
              lineHeight = 22.sp,
            ),
          )
        }
      }

      
      // Each page gets one dot. Reading pagerState.currentPage here makes the row redraw as the
      // page changes.
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .padding(vertical = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
      ) {
        repeat(pages.size) { idx ->
          val isSelected = pagerState.currentPage == idx
          // The current page's dot is widened from 8dp to 24dp. On the second page the widths are
          // 8, 24 and 8.
          Box(
            modifier = Modifier
              .padding(4.dp)
              .height(8.dp)
              .width(if (isSelected) 24.dp else 8.dp)
              .clip(CircleShape)
              .background(if (isSelected) appIndicatorSelected else appIndicatorUnselected),
          )
        }
      }

      
      // The first literal is used only when currentPage equals pages.size - 1, which is page 2 of
      // 3. Every earlier page uses the second literal.
      val buttonText = if (pagerState.currentPage == pages.size - 1) {
        "\u0627\u0628\u062f\u0623\u064a \u0631\u062d\u0644\u062a\u0643 \u0645\u0639 \u064a\u0643\u0628\u0631"
      } else {
        "\u0627\u0644\u062a\u0627\u0644\u064a"
      }

      // currentPage is read inside the lambda when it is clicked, not when it is built. A
      // remembered lambda therefore still sees the page that is showing at that moment.
      val onNextClick = remember(pagerState, pages, scope, onNavigateToHome) {
        {
          // With three pages, a click on page 0 animates to page 1, and a click on page 1 animates
          // to page 2. A click on page 2 takes the else branch and navigates home.
          if (pagerState.currentPage < pages.size - 1) {
            // animateScrollToPage suspends, so it is launched in the composition scope instead of
            // running inline in the click handler.
            scope.launch {
              pagerState.animateScrollToPage(pagerState.currentPage + 1)
            }
            // launch returns a Job. This Unit makes both branches yield Unit, so the lambda is
            // inferred as () -> Unit to match onClick.
            Unit
          } else {
            onNavigateToHome()
          }
        }
      }

      // The button's label and action both follow the current page, as set up above.
      YkbarPrimaryButton(
        text = buttonText,
        onClick = onNextClick,
      )
      // Keeps a 16dp gap between the button and the bottom padding.
      Spacer(Modifier.height(16.dp))
    }
  }
}
