package com.midetro.iling.comm.activity.mine;

/**
 * 创建企业: the company editor started without a company, so SAVECOMPANY creates one.
 */
public class CompanyCreateActivity extends CompanyEditActivity {
}
