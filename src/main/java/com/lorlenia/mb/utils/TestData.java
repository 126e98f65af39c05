/*
 * Builds a fixed sample Category, labelled with a date string, that holds six Article objects with
 * preset titles and placeholder picture values. No network or storage is involved.
 */
package com.lorlenia.mb.utils;

import com.lorlenia.mb.view.main.see.Article;
import com.lorlenia.mb.view.main.see.Category;

public class TestData {
      public static  Category getBuyRefresh(){

          Category categoryhead=new Category("2016-8-19");
          for(int i=0;i<6;i++){
              Article art1=new Article();
              // The picture value is "123456" followed by the index, so the items get 1234560
              // through 1234565.
              art1.setPic_url("123456"+i);
              // Each index picks one title. Indices 0 and 5 share the same text, and the default
              // branch is never reached for 0 to 5.
              switch(i){
                  case 0:
                      art1.setArticle_name("备孕成功之后我的身体反应，心急的来看看");
                      break;
                  case 1:
                      art1.setArticle_name("想给宝宝转奶粉？你的方法对了吗 教你分步骤转");
                      break;
                  case 2:
                      art1.setArticle_name("断奶后，宝贝居然死活不喝奶粉！怎么办？");
                      break;
                  case 3:
                      art1.setArticle_name("紧急扩散！别被萌宝大赛忽悠了！！！");
                      break;
                  case 4:
                      art1.setArticle_name("把孩子扔给老人带的人，现在看还不晚！");
                      break;
                  case 5:
                      art1.setArticle_name("备孕成功之后我的身体反应，心急的来看看");
                      break;
                  default:break;
              }
		      categoryhead.addItem(art1);
          }
          return categoryhead;
      }
}
